/*
 * Holds the reply to a bookshelf deletion: a Status plus a small DataEntity giving an int id and
 * an int versions count.
 */
package com.ralrotro.bookstore.bean;

/**
 * 删除书架信息的实体类
 */
public class BookshelfDelEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private Status status;
        private DataEntity data;

        public Status getStatus() {
            return status;
        }

        public DataEntity getData() {
            return data;
        }

        /**
         * Both fields are int, so when no value is set they read as 0, which callers cannot tell
         * apart from a real 0.
         */
        public static class DataEntity {
            private int id;
            private int versions;

            public int getId() {
                return id;
            }

            public int getVersions() {
                return versions;
            }
        }
    }
}
