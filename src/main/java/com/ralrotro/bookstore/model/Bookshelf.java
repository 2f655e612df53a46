/*
 * Represents one shelf entry: the book's info, the chapter last read and the offset in it as
 * progress. selected is a flag kept only in memory; DbHelper builds each entry with it set to
 * false, and the setters let callers toggle it or change the reading position.
 */
package com.ralrotro.bookstore.model;

public class Bookshelf {
    BookInfo bookInfo;
    String chapterId;
    long progress;
    boolean selected;

    public Bookshelf(BookInfo bookInfo,String chapterId,long progress,boolean selected){
        this.bookInfo=bookInfo;
        this.chapterId=chapterId;
        this.progress=progress;
        this.selected=selected;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getProgress() {
        return progress;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
