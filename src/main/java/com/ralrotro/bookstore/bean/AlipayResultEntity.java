/*
 * Three fields filled by key name, with no setters; any key absent from the result leaves its
 * field null.
 */
package com.ralrotro.bookstore.bean;

import com.google.gson.JsonObject;

/**
 * The "result" text the Alipay client gives after a payment. The response block stays JSON, so
 * its toString() is the text to forward to the server.
 */
public class AlipayResultEntity {
    private JsonObject alipay_trade_app_pay_response;
    private String sign;
    private String sign_type;

    public JsonObject getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }
}
