/*
 * Holds the reply for share information: a result wrapper with a Status and a data value that is a
 * single String.
 */
package com.ralrotro.bookstore.bean;

/**
 *  获得分享信息的实体类
 */
public class ShareEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private Status status;
        private String data;

        public Status getStatus() {
            return status;
        }

        public String getData() {
            return data;
        }
    }
}
