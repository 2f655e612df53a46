/*
 * Model of the spending history: result.data lists one entry per purchase, naming the book and
 * chapter with the coin amount and the creation time.
 */
package com.ralrotro.bookstore.bean;

import java.util.List;

/**
 * Coins spent on chapters, from user/consumeLists.
 */
public class ConsumeHistoryEntity {

    private ResultEntity result;

    /**
     * Null when the answer has no result key.
     */
    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private List<DataEntity> data;

        public List<DataEntity> getData() {
            return data;
        }

        public static class DataEntity {
            private String book_name;
            private String chapter_title;
            /**
             * coin and create_time stay strings as sent; no number or date parsing happens here.
             */
            private String coin;
            private String create_time;

            public String getBook_name() {
                return book_name;
            }

            public String getChapter_title() {
                return chapter_title;
            }

            public String getCoin() {
                return coin;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
