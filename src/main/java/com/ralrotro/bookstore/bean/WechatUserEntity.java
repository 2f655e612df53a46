/*
 * Three strings read by key name; unionid, nickname and headimgurl stay null when the answer lacks
 * them.
 */
package com.ralrotro.bookstore.bean;

/**
 * WeChat's user-info answer.
 */
public class WechatUserEntity {
    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
