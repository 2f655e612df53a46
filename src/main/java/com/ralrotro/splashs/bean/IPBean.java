/*
 * Read-only holder; cip has no setter, so only deserialization fills it.
 */
package com.ralrotro.splashs.bean;

/**
 * The public-IP lookup's answer; cip is the client's address.
 */
public class IPBean {
    private String cip;

    public String getCip() {
        return cip;
    }
}
