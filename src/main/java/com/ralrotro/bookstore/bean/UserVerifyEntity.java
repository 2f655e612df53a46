/*
 * Holds the reply to a user id check: a result wrapper with a Status and an untyped data value for
 * callers to inspect.
 */
package com.ralrotro.bookstore.bean;

/**
 * userid验证返回处理
 */
public class UserVerifyEntity {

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
