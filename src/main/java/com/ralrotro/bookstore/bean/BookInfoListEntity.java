/*
 * Holds a paged reply of books: a Status, the paging counters num, cur_page, total_num and
 * total_page, and the BookInfo list for the current page.
 */
package com.ralrotro.bookstore.bean;

import com.ralrotro.bookstore.model.BookInfo;

import java.util.List;

/**
 * 书籍列表实体类
 */
public class BookInfoListEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private Status status;

        public Status getStatus() {
            return status;
        }

        private int num;

        public int getNum() {
            return num;
        }

        private int cur_page;

        public int getCur_page() {
            return cur_page;
        }

        /**
         * Kept as a String while the other counters are int, so it must be parsed before any
         * arithmetic or comparison with total_page.
         */
        private String total_num;

        public String getTotal_num() {
            return total_num;
        }

        private int total_page;

        public int getTotal_page() {
            return total_page;
        }

        private List<BookInfo> data;

        public List<BookInfo> getData() {
            return data;
        }

    }
}
