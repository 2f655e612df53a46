/*
 * Holds a book's id, display name and cover for one grid cell; the values are set in the
 * constructor and read through the getters.
 */
package com.ralrotro.bookstore.model;

public class BoutiqueGridItem {
    String bookId;
    String name;
    String cover;
    public BoutiqueGridItem(String bookId,String name,String cover){
        this.bookId=bookId;
        this.name=name;
        this.cover=cover;
    }

    public String getBookId() {
        return bookId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
