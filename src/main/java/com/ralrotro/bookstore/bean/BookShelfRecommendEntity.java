/*
 * Model of the recommendation answer, nested as result.data.lists. Each entry pairs a BookInfo
 * with a BookInfo.ChapteridEntity, the same pairing that the shelf list entries use.
 */
package com.ralrotro.bookstore.bean;

import com.ralrotro.bookstore.model.BookInfo;

import java.util.List;

/**
 * Books recommended for a new shelf, from recommend/bookshelf.
 */
public class BookShelfRecommendEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private DataEntity data;

        public DataEntity getData() {
            return data;
        }

        public static class DataEntity {
            private List<ListsEntity> lists;

            public List<ListsEntity> getLists() {
                return lists;
            }

            public static class ListsEntity {
                private BookInfo bookinfo;
                private BookInfo.ChapteridEntity chapterid;

                /**
                 * Either getter returns null when the entry lacks that key.
                 */
                public BookInfo getBookinfo() {
                    return bookinfo;
                }

                public BookInfo.ChapteridEntity getChapterid() {
                    return chapterid;
                }
            }
        }
    }
}
