/*
 * Holds the reply for library categories: a Status and a DataEntity with two lists, nvsheng and
 * nansheng, each made of CategoryEntity name and url pairs. Unlike most result types here, the
 * inner classes have setters, so the lists and entries can be replaced or edited after parsing.
 */
package com.ralrotro.bookstore.bean;

import java.util.List;

/**
 * 书库分类
 */
public class FlCatesEntity {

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
         * The two lists are independent; each setter stores the given list reference itself, so
         * later changes to that list show through the getter.
         */
        public static class DataEntity {
            private List<CategoryEntity> nvsheng;
            private List<CategoryEntity> nansheng;

            public List<CategoryEntity> getNvsheng() {
                return nvsheng;
            }

            public void setNvsheng(List<CategoryEntity> nvsheng) {
                this.nvsheng = nvsheng;
            }

            public List<CategoryEntity>  getNansheng() {
                return nansheng;
            }

            public void setNansheng(List<CategoryEntity> nansheng) {
                this.nansheng = nansheng;
            }

            /**
             * A name and url pair, both Strings; nothing here checks the url's format.
             */
            public static class CategoryEntity {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
