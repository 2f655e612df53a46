/*
 * Three strings read by key name. expires_in stays a string, so callers convert it before doing
 * arithmetic.
 */
package com.ralrotro.bookstore.bean;

/**
 * What QQ sign-in hands back after authorising.
 */
public class QQAuthEntity {
    private String openid;
    private String access_token;
    private String expires_in;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
