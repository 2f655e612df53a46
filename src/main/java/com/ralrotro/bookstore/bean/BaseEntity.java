/*
 * Describes a reply whose only fixed part is a Status inside a result wrapper, with data left as
 * an untyped Object for callers to inspect.
 */
package com.ralrotro.bookstore.bean;

/**
 * 此页面用来描述仅仅包含status部分的json数据结构
 */
public class BaseEntity {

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
