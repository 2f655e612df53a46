/*
 * Two strings read by key name; figureurl_qq_1 must keep that exact spelling to be filled.
 */
package com.ralrotro.bookstore.bean;

/**
 * The QQ profile: nickname and the 40x40 avatar URL.
 */
public class QQUserEntity {
    private String nickname;
    private String figureurl_qq_1;

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }
}
