/*
 * Both fields are filled only by Gson and stay null if their key is missing from the payload.
 */
package com.ralrotro.bookstore.model;

/**
 * A push message's payload (Gson target): {"type":"book","id":"<book id>"}.
 */
public class PushInfo {
    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
