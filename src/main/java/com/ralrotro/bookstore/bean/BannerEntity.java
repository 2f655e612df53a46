/*
 * Read-only model of the banner list. result.data is a list of pages, each with an image url, a
 * category code and the two ids the category chooses between.
 */
package com.ralrotro.bookstore.bean;

import java.util.List;

/**
 * Banner pages from recommend/getBanner. category 1 opens the book bookId, 2 the topic itemId.
 */
public class BannerEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private List<DataEntity> data;

        public List<DataEntity> getData() {
            return data;
        }

        public static class DataEntity {
            private String url;
            /**
             * An int, so a missing category reads as 0, which matches neither 1 nor 2.
             */
            private int category;
            private String bookId;
            private String itemId;

            public String getUrl() {
                return url;
            }

            public int getCategory() {
                return category;
            }

            public String getBookId() {
                return bookId;
            }

            public String getItemId() {
                return itemId;
            }
        }
    }
}
