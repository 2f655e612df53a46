/*
 * Model of the shelf answer. result holds a Status block and a list whose entries give a book_id
 * alongside the full BookInfo and the chapter entry.
 */
package com.ralrotro.bookstore.bean;

import com.ralrotro.bookstore.model.BookInfo;

import java.util.List;

/**
 * The user's shelf on the server, from bookshelf/lists.
 */
public class BookshelfListEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * Sits beside data inside result, so its code tells a failed answer apart from an empty
         * shelf.
         */
        private Status status;
        private List<DataEntity> data;

        public Status getStatus() {
            return status;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public static class DataEntity {
            private String book_id;
            private BookInfo bookinfo;
            private BookInfo.ChapteridEntity chapterid;

            public String getBook_id() {
                return book_id;
            }

            public BookInfo getBookinfo() {
                return bookinfo;
            }

            public BookInfo.ChapteridEntity getChapterid() {
                return chapterid;
            }
        }
    }
}
