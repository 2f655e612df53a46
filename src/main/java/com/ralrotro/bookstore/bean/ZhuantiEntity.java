/*
 * Model of a topic answer: result.data gives a title, a description and a list of entries, each
 * pairing a BookInfo with a BookInfo.InfoDescrEntity.
 */
package com.ralrotro.bookstore.bean;

import com.ralrotro.bookstore.model.BookInfo;

import java.util.List;

/**
 * A topic from recommend/zhuanti: title, description and its books.
 */
public class ZhuantiEntity {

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
            private String title;
            private String desc;
            private List<ListsEntity> lists;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public List<ListsEntity> getLists() {
                return lists;
            }

            public static class ListsEntity {
                private BookInfo bookinfo;
                /**
                 * Held beside bookinfo, while BookListAdapter reads the summary from BookInfo's
                 * own info_descr. Binding these rows through that adapter would therefore not use
                 * this block.
                 */
                private BookInfo.InfoDescrEntity info_descr;

                public BookInfo getBookinfo() {
                    return bookinfo;
                }

                public BookInfo.InfoDescrEntity getInfo_descr() {
                    return info_descr;
                }
            }
        }
    }
}
