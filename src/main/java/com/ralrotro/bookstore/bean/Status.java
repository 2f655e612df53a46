/*
 * code is public and also exposed by getCode, so it can be read or set directly.
 */
package com.ralrotro.bookstore.bean;

/**
 * The status block of every answer: {"code":0,"msg":"..."}; 0 is success.
 */
public class Status {
    public int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
