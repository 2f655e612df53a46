/*
 * Wraps one AES-encrypted string and decrypts it in two steps: AESUtils turns it into plain text,
 * and decrypt2entity then parses that text with Gson into an instance of whatever class the caller
 * passes.
 */
package com.ralrotro.bookstore.bean;

import com.google.gson.Gson;
import com.ralrotro.bookstore.util.AESUtils;

/**
 * 使用AES加密的实体类
 * 包含了解密数据的方法
 */
public class AESEncryptedEntity {
    String encryptedData;

    public AESEncryptedEntity(String encryptedData) {
        this.encryptedData = encryptedData;
    }


    /**
     * If AESUtils.Decrypt throws, the stack trace is printed and null is returned, so callers must
     * check for null rather than catch an exception.
     */
    public String decrypt2string() {
        String decrypted = null;
        try {
            decrypted = AESUtils.Decrypt(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Gson returns null for a null string, so a failed decryption also gives null here; the raw
     * Class parameter means the caller must cast the returned Object.
     */
    public Object decrypt2entity(Class clazz) {
        return new Gson().fromJson(decrypt2string(), clazz);
    }
}
