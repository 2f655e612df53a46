/*
 * Read-only model of the order answer, nested as result.data; each value is a string exposed
 * through a getter. Field names follow the server's snake_case keys, so renaming a field changes
 * which key fills it.
 */
package com.ralrotro.bookstore.bean;

/**
 * An Alipay order from alipay/getPrePayOrder: the fields of the order string, signed by the
 * server.
 */
public class AlipayOrderEntity {

    /**
     * Null when the answer has no result block, so check it before calling getData.
     */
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
            private String app_id;
            /**
             * Kept as one unparsed string, exactly as sent, because it belongs to the signed order
             * text.
             */
            private String biz_content;
            private String charset;
            private String format;
            private String method;
            private String notify_url;
            private String sign_type;
            private String timestamp;
            private String version;
            /**
             * The server's signature over the other fields, to be passed on unchanged.
             */
            private String sign;

            public String getApp_id() {
                return app_id;
            }

            public String getBiz_content() {
                return biz_content;
            }

            public String getCharset() {
                return charset;
            }

            public String getFormat() {
                return format;
            }

            public String getMethod() {
                return method;
            }

            public String getNotify_url() {
                return notify_url;
            }

            public String getSign_type() {
                return sign_type;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getVersion() {
                return version;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
