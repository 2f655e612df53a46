/*
 * Holds the reply to adding to the bookshelf: a result wrapper with a Status and an untyped data
 * value.
 */
package com.ralrotro.bookstore.bean;

public class BookshelfAddEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }


    public static class ResultEntity {
        private Status status;
        private Object data;

        public Status getStatus() {
            return status;
        }

        public Object getData() {
            return data;
        }
    }
}
