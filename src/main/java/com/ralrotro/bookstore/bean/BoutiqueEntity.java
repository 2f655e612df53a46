/*
 * Holds a recommendation reply as a list of titled groups, each holding a list of InfoEntity items
 * whose fields are all Strings. Unlike the other result wrappers in this package, ResultEntity
 * here has no Status, so callers can only judge success from whether data is present.
 */
package com.ralrotro.bookstore.bean;

import java.util.List;

/**
 * 精品推荐实体类
 */
public class BoutiqueEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    /**
     * Has data only and no Status field, so code written for the status-checking wrappers cannot
     * be reused on this class unchanged.
     */
    public static class ResultEntity {
        private List<DataEntity> data;

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * One titled group; info stays null when unset, so check it before iterating.
         */
        public static class DataEntity {
            private String title;
            private List<InfoEntity> info;

            public String getTitle() {
                return title;
            }

            public List<InfoEntity> getInfo() {
                return info;
            }

            /**
             * Every field is a String, including words, width and height, so numeric use needs
             * parsing first, and a null or non-numeric value makes Integer.parseInt throw
             * NumberFormatException.
             */
            public static class InfoEntity {
                private String name;
                private String id;
                private String cover;
                private String allonym;
                private String chapterid;
                private String url;
                private String category;
                private String words;
                private String tag;
                private String desc;
                private String width;
                private String height;
                /**
                 * Kept separate from id, so the two may hold different values and neither is
                 * derived from the other here.
                 */
                private String bookId;

                public String getName() {
                    return name;
                }

                public String getId() {
                    return id;
                }

                public String getCover() {
                    return cover;
                }

                public String getAllonym() {
                    return allonym;
                }

                public String getChapterid() {
                    return chapterid;
                }

                public String getUrl() {
                    return url;
                }

                public String getCategory() {
                    return category;
                }

                public String getWords() {
                    return words;
                }

                public String getTag() {
                    return tag;
                }

                public String getDesc() {
                    return desc;
                }

                public String getWidth() {
                    return width;
                }

                public String getHeight() {
                    return height;
                }

                public String getBookId() {
                    return bookId;
                }
            }
        }
    }
}
