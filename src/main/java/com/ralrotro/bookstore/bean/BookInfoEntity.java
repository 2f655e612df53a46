/*
 * Holds the reply for one book's details: a result wrapper with a Status and a single BookInfo
 * record, which stays null when unset.
 */
package com.ralrotro.bookstore.bean;

import com.ralrotro.bookstore.model.BookInfo;

/**
 * 书籍详情实体类
 */
public class BookInfoEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private Status status;
        private BookInfo data;

        public Status getStatus() {
            return status;
        }

        public BookInfo getData() {
            return data;
        }
    }
}
