/*
 * Model of the prepay answer: result.data carries the values a payment request needs, each read
 * through a getter. Nothing is checked or validated here.
 */
package com.ralrotro.bookstore.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat Pay prepay order from wxpay/getPrePayOrder: the fields of a PayReq, signed by the
 * server.
 */
public class WechatOrderEntity {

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
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            /**
             * Read as a long, unlike the other fields, so callers that need text must convert it.
             */
            private long timestamp;
            /**
             * package is a Java keyword, so the field is named packageX and the annotation maps it
             * to the JSON key "package".
             */
            @SerializedName("package")
            private String packageX;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
