/*
 * Model of a paged history answer: result gives the current and total page numbers and a list
 * pairing each BookInfo with a Chapter.
 */
package com.ralrotro.bookstore.bean;

import com.ralrotro.bookstore.model.BookInfo;
import com.ralrotro.bookstore.model.Chapter;

import java.util.List;

/**
 * One page of the user's read history, from user/readLists.
 */
public class ReadHistoryEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private int cur_page;
        /**
         * Both default to 0 when absent, so a missing total_page looks like zero pages.
         */
        private int total_page;
        private List<DataEntity> data;

        public int getCur_page() {
            return cur_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public static class DataEntity {
            private BookInfo book_info;
            /**
             * Uses the Chapter model, not the BookInfo.ChapteridEntity that the shelf answers use.
             */
            private Chapter chapter_info;

            public BookInfo getBook_info() {
                return book_info;
            }

            public Chapter getChapter_info() {
                return chapter_info;
            }
        }
    }
}
