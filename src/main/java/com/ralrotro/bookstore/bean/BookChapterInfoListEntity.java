/*
 * Model of one book's chapter list: result carries a total count and a list of chapters, each with
 * an id, a title and two access flags.
 */
package com.ralrotro.bookstore.bean;

import java.util.List;

/**
 * A book's chapter list from bookchapterinfo/lists (AES-encrypted body).
 */
public class BookChapterInfoListEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String total_num;
        private List<DataEntity> data;

        /**
         * Kept as the string the server sends; parse it before comparing it with data.size().
         */
        public String getTotal_num() {
            return total_num;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public static class DataEntity {
            private String id;
            private String title;
            /**
             * "1" for a chapter that is paid for.
             */
            private String is_vip;
            /**
             * 1 once the user may read it (bought).
             */
            private int is_read;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            /**
             * is_vip is compared as the string "1" while is_read is an int, so the two flags need
             * different checks.
             */
            public String getIs_vip() {
                return is_vip;
            }

            public int getIs_read() {
                return is_read;
            }
        }
    }
}
