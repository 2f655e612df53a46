/*
 * RSA helpers that build key objects from encoded bytes, Base64 text, PEM-style streams or decimal
 * modulus and exponent strings, and that encrypt or decrypt byte arrays with PKCS#1 padding. The
 * string helpers combine these with the two embedded keys: outgoing text is encrypted with
 * SYS_PUBLIC_KEY and Base64-encoded, and an incoming JSON array of Base64 pieces is decrypted with
 * APP_PRIVATE_KEY_PKCS8 and joined. Many failures become null results, printed stack traces or
 * plain Exceptions with a short message, so callers must check for null. Base64Utils does all
 * Base64 decoding and encoding.
 */
package com.ralrotro.bookstore.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONArray;

public class RSAUtils {
	private static String algorithm = "RSA";
	/**
	 * Only decryptData uses the ECB form; encryptData uses the None form below, and both name
	 * PKCS#1 v1.5 padding.
	 */
	private static String cipherEcbTransformation = "RSA/ECB/PKCS1Padding";
	private static String cipherNoneTransformation = "RSA/None/PKCS1Padding";
	/**
	 * The private half of SYS_PUBLIC_KEY: one key pair made for the replacement server in
	 * stubs/server (see README), which holds both halves.
	 */
	public static final String APP_PRIVATE_KEY_PKCS8 = "MIINncJDDYHULzhqykgT2s5PMJWPHKGTYjYwneEpEeZRRdRWKTkuSKIdj96gB0BA\n" + 
			"2dYUozE6xepHD3wzlpEGnylEjipvRQQMMCCL2XSONxtindkVR7PPP9f7dkabKRI6\n" + 
			"QbH0RUNb+Hwl4JmzcnKOil56mbgbxvksbZy36Pt/x1ytt8ZRneP0dyGQO8cqJAx1\n" + 
			"zkao/EzkUPl41Q95sKI0e24JqrL/ZgIGUYNEyLTKKBXsYVn5G9toZc0jNdwyk/ry\n" + 
			"nx2GXNX74p0XsP7M7w0wpvCH4lua6h5ULwlQLkQ6ExPntE6Ta1Pp5HQkixeSaPov\n" + 
			"SUL6TwEffAE5sCnEWpsjCrLxZ7vgasdDlQGJvrnrAYokNq7V0SVdxAvCLvOS6YL0\n" + 
			"0bC35joqhI5/uYPRcAYVBQ4pzxQVfrGFrLbJUbnLUTHqaaAYXJ3AvaTQegRl+Fri\n" + 
			"wb43m7QPUmW79vDXoPRQLE3Rx9E9f76/tOAx0lV0ba0XWCDjriztMTW7oqqeczs8\n" + 
			"2UIpaVE9iHIn19XRJuIEO9CdKYYa1v3f/wDKRVeeCWNjiN8GVRGQq9P5/BJ4rwR4\n" + 
			"9NcFHfVC52/gCErQhMRvbUD52zQilWAczM9vfgnHHXu3U3jjFVN4bbFCx6VZ55Jf\n" + 
			"KBf0O2GMolqnKdd8jQ+Pj8F0Gdsa/BDZPfm1gA+8onJOhutXCYfrVX9tMj5WOIgY\n" + 
			"FOU0C551yy0mc0isKmgEb6mEIOkMeiSD2Bi4uV5IgaXk5dzT/hhfpOCUVE1JFur5\n" + 
			"sn0ppgywiiAoX2MrJRSB9BpF2sFS/dJ+r3d9oh3kwbafivHJXbWrep7Pra+wLlob\n" + 
			"X/xDlhIDKh65w7p=";
	/**
	 * Base64 text of an X.509 public key encoding, which loadPublicKey turns into a key on every
	 * call that needs it.
	 */
	public static final String SYS_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaYRUy58NdImelF9nWB2qCOoL5\n" + 
			"gEuMqrMExW6ZBrX44gwwTTUWQ/GFDA3LrpLq11fVlStJ9rIooU2FeEGx9kwBbPjI\n" + 
			"KeRb5KLjU4HtNIoa478X5MRm+NSqP3/G4IdhlLYV9oGhwiOWr1k59c5GnvxssUDX\n" + 
			"OfFdtZhCdatPC66DvwIDAQAB";
	
	/**
	 * 生成秘钥对
	 * @return KeyPair
	 */
	public static KeyPair generateRSAKeyPair() {
		// With PKCS#1 padding a 1024-bit key takes at most 128 - 11 = 117 bytes of plain text per
		// encryption.
		return generateRSAKeyPair(1024);
	}

	/**
	 * 生成秘钥对
	 * @param keyLength
	 * @return KeyPair，失败时返回null
	 */
	public static KeyPair generateRSAKeyPair(int keyLength) {
		KeyPair kp = null;
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm);
			// An unsupported length throws InvalidParameterException here, which is not caught and
			// reaches the caller.
			kpg.initialize(keyLength);
			kp = kpg.genKeyPair();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return kp;
	}

	/**
	 * 使用公钥加密
	 * @param plain_text
	 * @param pubKey
	 * @return byte[]，失败时返回null
	 */
	public static byte[] encryptData(byte[] plain_text,PublicKey pubKey) {
		byte[] output = null;
		try {
			// Any exception from getting the cipher, init or doFinal is printed and leaves output
			// null.
			Cipher cipher = Cipher.getInstance(cipherNoneTransformation);
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			output = cipher.doFinal(plain_text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * 使用私钥解密
	 * @param input
	 * @param privKey
	 * @return byte[]，失败时返回null
	 */
	public static byte[] decryptData(byte[] input,PrivateKey privKey) {
		byte[] output = null;
		try {
			Cipher cipher = Cipher.getInstance(cipherEcbTransformation);
			cipher.init(Cipher.DECRYPT_MODE, privKey);
			output = cipher.doFinal(input);
		} catch (Exception e) {
		}
		return output;
	}

	/**
	 * 根据公钥数组返回一个PublicKey，该PublicKey可供加密时使用
	 * @param publicKey
	 * @return
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 */
	public static PublicKey getPublicKey(byte[] publicKey)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		// 获得公钥 bytes
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
		// 获得公钥
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		// The bytes must be a DER X.509 SubjectPublicKeyInfo; anything else raises
		// InvalidKeySpecException.
		return keyFactory.generatePublic(x509KeySpec);
	}

	/**
	 * 根据私钥数组返回个PrivateKey，该PrivateKey可供解密时使用
	 * @param privateKey
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static PrivateKey getPrivateKey(byte[] privateKey)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		// 获得私钥 bytes
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
		// 获得私钥
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		// The bytes must be a DER PKCS#8 encoding; anything else raises InvalidKeySpecException.
		return keyFactory.generatePrivate(pkcs8KeySpec);
	}
	
	/**
	 * 根据模数与指数返回个PublicKey，该PublicKey可供加密时使用
	 * @param modulus
	 * @param key
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static PublicKey getPublicKey(String modulus, String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
		// Both strings are read as base-10 integers; non-numeric text throws
		// NumberFormatException, which is not declared but propagates.
		BigInteger m = new BigInteger(modulus);
		BigInteger e = new BigInteger(key);
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		PublicKey pubKey = keyFactory.generatePublic(keySpec);
		return pubKey;
	}

	/**
	 * 根据模数与指数返回个PrivateKey
	 * @param modulus
	 * @param key
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static PrivateKey getPrivateKey(String modulus, String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
		BigInteger m = new BigInteger(modulus);
		BigInteger e = new BigInteger(key);
		// Here the second value is used as the private exponent; the spec carries only modulus and
		// exponent, with no CRT values.
		RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(m, e);
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		PrivateKey priKey = keyFactory.generatePrivate(keySpec);
		return priKey;
	}

	/**
	 * 加载公钥
	 * @param publicKeyStr
	 * @return
	 * @throws Exception
	 */
	public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
		try {
			// Any NullPointerException raised in this block, such as from absent key data, is
			// rethrown as a plain Exception like the other two cases.
			byte[] buffer = Base64Utils.decode(publicKeyStr);
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
			return (RSAPublicKey) keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new Exception("公钥非法");
		} catch (NullPointerException e) {
			throw new Exception("公钥数据为空");
		}
	}

	/**
	 * 加载私钥
	 * @param privateKeyStr
	 * @return
	 * @throws Exception
	 */
	public static PrivateKey loadPrivateKey(String privateKeyStr) throws Exception {
		try {
			// Same flow as loadPublicKey, but with a PKCS#8 spec and private-key messages.
			byte[] buffer = Base64Utils.decode(privateKeyStr);
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new Exception("私钥非法");
		} catch (NullPointerException e) {
			throw new Exception("私钥数据为空");
		}
	}

	
	/**
	 * 加载公钥
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public static PublicKey loadPublicKey(InputStream in) throws Exception {
		try {
			// Exceptions thrown by the string overload pass through unchanged; only read errors
			// and null-stream failures are remapped here.
			return loadPublicKey(readStream(in));
		} catch (IOException e) {
			throw new Exception("公钥数据流读取错误");
		} catch (NullPointerException e) {
			throw new Exception("公钥输入流为空");
		}
	}
	/**
	 * 加载私钥
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public static PrivateKey loadPrivateKey(InputStream in) throws Exception {
		try {
			return loadPrivateKey(readStream(in));
		} catch (IOException e) {
			throw new Exception("私钥数据读取错误");
		} catch (NullPointerException e) {
			throw new Exception("私钥输入流为空");
		}
	}

	// 读取密钥文本，跳过以'-'开头的PEM头尾行
	private  static String readStream(InputStream is) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = bufferedReader.readLine()) != null) {
			// Lines must not be empty: charAt(0) on an empty line throws
			// StringIndexOutOfBoundsException, which neither stream loader catches.
			if (line.charAt(0) == '-') {
				continue;
			} else {
				// Each kept line is followed by '\r' in place of its own terminator, and the text
				// goes to Base64Utils.decode with these included.
				sb.append(line);sb.append('\r');
			}
		}
		return sb.toString();
	}

	/**
	 * Cuts str into pieces of length chars, encrypts each with SYS_PUBLIC_KEY, and Base64-encodes
	 * each, joining them with ';'. Returns null for null, empty or non-positive length, and when a
	 * piece fails to encrypt. Length counts chars while the RSA limit counts bytes, so multibyte
	 * text needs a smaller length.
	 */
	public static String splitStringByLength(String str,int length) {
		if(str==null || str.equals("") || length<=0)return null;
		 int stringLength = str.length();
		 // Ceiling division: 10 chars with length 4 gives (10 + 3) / 4 = 3 pieces of 4, 4 and 2
		 // chars.
		 int count = (stringLength + length - 1)/length;                                                   
		 String [] strings = new String[count];
		 for (int i = 0; i < strings.length; i++) {
			 if(i<strings.length-1){
				// Every piece but the last is exactly length chars and gets a trailing ';', so the
				// result holds count - 1 separators.
				strings[i] = str.substring(i*length, (i+1)*length);
				try {
					// The public key is parsed again for each piece.
					PublicKey key = RSAUtils.loadPublicKey(RSAUtils.SYS_PUBLIC_KEY);
					// getBytes uses the platform default charset, which on Android is UTF-8.
					strings[i] = Base64Utils.encode(RSAUtils.encryptData(strings[i].getBytes(),key))+";";
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}else{
				// The last piece takes the rest of the string, from 1 up to length chars, and gets
				// no separator.
				strings[i] = str.substring(i*length);
				try {
					PublicKey key = RSAUtils.loadPublicKey(RSAUtils.SYS_PUBLIC_KEY);
					strings[i] = Base64Utils.encode(RSAUtils.encryptData(strings[i].getBytes(),key));
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		} 
		StringBuilder s = new StringBuilder();
		for(String str1:strings)s.append(str1);
		return s.toString();
	}
	
	/**
	 * Encrypts the whole text as one RSA block, so text longer than the key allows needs
	 * splitStringByLength instead; on any failure, including a null str throwing at getBytes, the
	 * trace is printed and null returned.
	 */
	public static String encryptString(String str) {
		String result = null;
		try {
			PublicKey key = RSAUtils.loadPublicKey(RSAUtils.SYS_PUBLIC_KEY);
			result = Base64Utils.encode(RSAUtils.encryptData(str .getBytes(),key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each element is Base64-decoded, decrypted with the app private key and read as UTF-8, and
	 * the pieces are joined with no separator; an empty array gives "".
	 */
	public static String decryptionJson(JSONArray response){
		String[] strings = new String[response.length()];
		for (int i = 0; i < strings.length; i++) {
			String string = "";
			String str=response.optString(i);
			try {
				// The private key is parsed again for each element.
				PrivateKey key = RSAUtils.loadPrivateKey(RSAUtils.APP_PRIVATE_KEY_PKCS8);
				byte[] b = RSAUtils.decryptData(Base64Utils.decode(str),key);
				// A null or empty decryption result keeps this piece as "", so a failed piece
				// drops out of the joined text.
				if(b!=null && b.length>0){
					string = new String(b,"UTF-8");
				}
				strings[i] = string;
			} catch (Exception e1) {
				// When an exception skips the assignment, strings[i] stays null and the append
				// below writes the four characters "null" for it.
				e1.printStackTrace();
			}
		}
		StringBuilder ss = new StringBuilder();
		for (String s : strings)
			ss.append(s);
		return ss.toString();
	}
	
	
}
