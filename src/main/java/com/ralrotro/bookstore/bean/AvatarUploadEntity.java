/*
 * Holds the reply to an avatar upload: a result wrapper with a Status and a data value typed as a
 * plain Object.
 */
package com.ralrotro.bookstore.bean;

/**
 * 头像上传
 * */
public class AvatarUploadEntity {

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
