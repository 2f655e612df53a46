/*
 * Static helpers for the splash module. They choose and create a local "gifBox" directory, measure
 * external storage, and GZIP strings to and from ISO-8859-1 text. They also fetch the client IP
 * over HTTP with OkGo and Gson, detect an image type from its first four bytes, and read a file
 * into a byte array. mFilePath is computed once and then reused. getIpAddress keeps its callback
 * in a static field that the asynchronous response reads later, so a second call before the first
 * response arrives replaces the callback both responses use.
 */
package com.ralrotro.splashs.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.google.gson.Gson;
import com.ralrotro.splashs.bean.IPBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Response;

public class Util {

    public static String mFilePath;
    private static ipAddressCallBack callback;

    /**
     * 获取本地存储路径
     * @param mContext
     */
    public static String initSDCardDir(Context mContext) {
        // Only the first call computes the path; later calls return the cached value whatever
        // context they pass.
        if (mFilePath == null) {
            // -1 means external storage is not mounted, so the app's private cache directory is
            // used instead.
            if (Util.getSdCardCountSize() == -1) {
                mFilePath = mContext.getCacheDir()
                        + File.separator
                        + "gifBox"
                        + File.separator;
            } else {
                mFilePath = Environment.getExternalStorageDirectory()
                        + File.separator + "gifBox" + File.separator;
            }
            File path = new File(mFilePath);
            if (!path.exists()) {
                // Creates every missing parent directory as well as the leaf.
                path.mkdirs();
            }
        }
        return mFilePath;
    }

    /**
     * 获取sdcard的大小（KB），未挂载时返回-1
     */
    public static long getSdCardCountSize() {
        long sdcardSize = -1;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Both values are widened to long before multiplying; e.g. 4096-byte blocks ×
            // 1,000,000 blocks = 4,096,000,000 bytes, /1024 = 4,000,000 KB.
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            sdcardSize = (blockSize * blockCount) / 1024;
        }
        return sdcardSize;
    }

    /**
     * 压缩
     * @param sourceStr
     * @throws IOException
     */
    public static String compress(String sourceStr) throws IOException {
        // Null or empty input is returned unchanged instead of producing a GZIP header.
        if (sourceStr == null || sourceStr.length() <= 0) {
            return sourceStr;
        }
        String dstStr = "";
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        GZIPOutputStream gout = new GZIPOutputStream(bout);
        gout.write(sourceStr.getBytes("utf-8"));
        // Closing finishes the GZIP stream and writes its trailer, which must happen before bout
        // is read.
        gout.close();
        // ISO-8859-1 maps each byte to exactly one char 0–255, so the compressed bytes survive as
        // a String and unCompress can recover them with the same charset.
        dstStr = bout.toString("ISO-8859-1");
        return dstStr;
    }

    /**
     * 解压
     * @param sourceStr
     * @throws IOException
     */
    public static String unCompress(String sourceStr) throws IOException {
        if (sourceStr == null || sourceStr.length() <= 0) {
            return sourceStr;
        }
        String dstStr = "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(
                sourceStr.getBytes("ISO-8859-1"));
        GZIPInputStream gin = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n = 0;
        // read returns -1 at the end of the stream; each pass copies up to 256 decompressed bytes.
        while ((n = gin.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        gin.close();
        // Decodes as UTF-8 to mirror the encoding used in compress.
        dstStr = out.toString("utf-8");
        return dstStr;
    }

    /**
     * 获取用户IP
     * @param ipCallBack
     */
    public static void getIpAddress(ipAddressCallBack ipCallBack) {
        Util.callback = ipCallBack;
        OkGo.get("http://pv.sohu.com/cityjson").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Gson parses only the characters from index 18 up to, but not including, the
                    // last one.
                    IPBean ipBean = new Gson().fromJson(
                            s.substring(18, s.length() - 1),
                            IPBean.class);
                    if (callback != null) {
                        Util.callback.getIpSuccess(ipBean.getCip());
                    }
                } catch (Exception e) {
                    // Any parse failure, including a response shorter than the substring bounds,
                    // is reported as onFailed.
                    e.printStackTrace();
                    Util.callback.onFailed();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                callback.onFailed();
            }
        });
    }

    /**
     * getIpSuccess receives the parsed address; onFailed covers both HTTP errors and parse
     * failures.
     */
    public interface ipAddressCallBack {
        void getIpSuccess(String address);

        void onFailed();

    }


    /**
     * 将字节数组转换为16进制字符
     * @param bytes
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input gives null, not an empty string.
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns the signed byte into 0–255, and single digits are
                // padded, e.g. byte 10 gives "a", written as "0a".
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hex);
            }
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * 通过读取前4个字节获取文件类型
     * @param inputStream
     */
    public static String getTypeByStream(InputStream inputStream) {
        byte[] b = new byte[4];
        try {
            // The return value of read is not checked; any positions it does not fill keep their
            // initial zero.
            inputStream.read(b, 0, b.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Upper-casing lets the fixed uppercase signatures below match.
        String type = bytesToHexString(b).toUpperCase();
        if (type.contains("FFD8FF")) {
            return "jpg";
        } else if (type.contains("89504E47")) {
            return "png";
        } else if (type.contains("47494638")) {
            return "gif";
        } else if (type.contains("49492A00")) {
            return "tif";
        } else if (type.contains("424D")) {
            return "bmp";
        }
        // When no signature matches, the eight-digit hex string itself is returned instead of an
        // extension.
        return type;
    }

    /**
     * file转byte
     * @param file
     */
    public static byte[] File2byte(File file) {
        // Stays null if the file cannot be opened or read.
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
