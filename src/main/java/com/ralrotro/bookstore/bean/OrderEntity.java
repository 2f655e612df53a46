/*
 * Model of the order list: result.data holds entries with an id, the coins bought, the payment
 * mode and the creation time, all kept as strings.
 */
package com.ralrotro.bookstore.bean;

import java.util.List;

/**
 * Recharge orders, from order/lists.
 */
public class OrderEntity {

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
            private String id;
            private String coin;
            /**
             * Passed through as the raw string, with no mapping to names in this class.
             */
            private String paymode;
            private String create_time;

            public String getId() {
                return id;
            }

            public String getCoin() {
                return coin;
            }

            public String getPaymode() {
                return paymode;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
