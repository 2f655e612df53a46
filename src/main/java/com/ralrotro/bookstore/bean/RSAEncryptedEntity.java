/*
 * Wraps an RSA-encrypted JSONArray and decrypts it through RSAUtils.decryptionJson into text,
 * which decrypt2entity then parses with Gson into the class the caller passes.
 */
package com.ralrotro.bookstore.bean;

import com.google.gson.Gson;
import com.ralrotro.bookstore.util.RSAUtils;

import org.json.JSONArray;

/**
 * 使用RSA加密的实体类
 * 包含了解密数据的方法
 */
public class RSAEncryptedEntity {
    JSONArray encryptedData;

    public RSAEncryptedEntity(JSONArray encryptedData) {
        this.encryptedData = encryptedData;
    }


    public String decrypt2string() {
        return RSAUtils.decryptionJson(encryptedData);
    }

    /**
     * The raw Class parameter means the caller casts the returned Object; Gson gives null if
     * decrypt2string returns null.
     */
    public Object decrypt2entity(Class clazz) {
        return new Gson().fromJson(decrypt2string(), clazz);
    }
}
