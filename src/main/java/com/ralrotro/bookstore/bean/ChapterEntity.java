/*
 * Holds the reply for one chapter: a Status and a DataEntity with the chapter's ids, title and
 * content, the previous, current and next Chapter records, and two long amounts, money and price.
 */
package com.ralrotro.bookstore.bean;

import com.ralrotro.bookstore.model.Chapter;

/**
 * 获得章节的返回值
 */
public class ChapterEntity {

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
         * id and chapter_id are separate String fields and nothing here links them; prevChapter
         * and nextChapter stay null when unset, so navigation code must check them before use.
         */
        public static class DataEntity {
            private String id;
            private String chapter_id;
            private String title;
            private String content;
            private Chapter prevChapter;
            private Chapter nowChapter;
            private Chapter nextChapter;
            /**
             * A long that reads as 0 when unset, the same as price, so a 0 cannot be told apart
             * from a missing value.
             */
            private long money;
            private long price;

            public String getId() {
                return id;
            }

            public String getChapter_id() {
                return chapter_id;
            }

            public String getContent() {
                return content;
            }

            public String getTitle() {
                return title;
            }

            public long getMoney() {
                return money;
            }

            public long getPrice() {
                return price;
            }

            public Chapter getPrevChapter() {
                return prevChapter;
            }

            public Chapter getNowChapter() {
                return nowChapter;
            }

            public Chapter getNextChapter() {
                return nextChapter;
            }
        }
    }
}
