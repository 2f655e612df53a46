/*
 * Holds one bookmark as read back from the database: the book, the chapter, the offset within it
 * as progress, the saved text, and the creation time as a string of epoch milliseconds. Its values
 * are set in the constructor and only read afterwards.
 */
package com.ralrotro.bookstore.model;

public class Bookmark {
    String bookId;
    String chapterId;
    long progress;
    String content;
    String time;

    public Bookmark(String bookId,String chapterId,long progress,String content,String time){
        this.bookId=bookId;
        this.chapterId=chapterId;
        this.progress=progress;
        this.content=content;
        this.time=time;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public long getProgress() {
        return progress;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
