/*
 * Holds one chapter entry filled only by Gson decoding, so each getter returns null when its JSON
 * key is absent.
 */
package com.ralrotro.bookstore.model;

/**
 * A chapter's head: id, title and word count (Gson target).
 */
public class Chapter {
    private String id;
    private String title;
    private String words;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getWords() {
        return words;
    }
}
