/*
 * Holds a paged reply of books: a Status, the counters num, cur_page, total_num and total_page,
 * and the BookInfo list for the current page.
 */
package com.ralrotro.bookstore.bean;

import com.ralrotro.bookstore.model.BookInfo;

import java.util.List;

public class CategoryBookListEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private Status status;
        private int num;
        private int cur_page;
        /**
         * A String while the other counters are int, so parse it before comparing it with num or
         * total_page.
         */
        private String total_num;
        private int total_page;

        public Status getStatus() {
            return status;
        }

        public int getNum() {
            return num;
        }

        public int getCur_page() {
            return cur_page;
        }

        public String getTotal_num() {
            return total_num;
        }

        public int getTotal_page() {
            return total_page;
        }

        private List<BookInfo> data;

        public List<BookInfo> getData() {
            return data;
        }

    }
}
