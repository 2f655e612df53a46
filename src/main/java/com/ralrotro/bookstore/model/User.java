/*
 * Holds the account record decoded from server JSON by Gson; with no constructor or setters, every
 * field comes only from decoding and is null when its key is absent. The nested classes mirror
 * nested JSON objects, so info_account, info_user_level and info_user_point each need a null check
 * before their getters are called. Numeric values such as coin, chapter_price and point_num are
 * kept as text and must be parsed by callers that compute with them.
 */
package com.ralrotro.bookstore.model;

/**
 * The user the server sends on login and user info (Gson target). The info_* blocks are there
 * when the request asked for them.
 */
public class User {
    private String id;
    private String avatar;
    private String nickname;
    /**
     * "0", "1" or "2".
     */
    private String sex;
    private String cellphone;
    private String qq_openid;
    private String wx_openid;
    private InfoAccountEntity info_account;
    private InfoUserLevelEntity info_user_level;
    private InfoUserPointEntity info_user_point;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getQq_openid() {
        return qq_openid;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public InfoAccountEntity getInfo_account() {
        return info_account;
    }

    public InfoUserLevelEntity getInfo_user_level() {
        return info_user_level;
    }

    public InfoUserPointEntity getInfo_user_point() {
        return info_user_point;
    }

    public static class InfoAccountEntity {
        private String coin;

        public String getCoin() {
            return coin;
        }
    }

    public static class InfoUserLevelEntity {
        private String name;
        /**
         * Coins a VIP chapter costs at this level.
         */
        private String chapter_price;

        public String getName() {
            return name;
        }

        public String getChapter_price() {
            return chapter_price;
        }
    }

    public static class InfoUserPointEntity {
        private String point_num;

        public String getPoint_num() {
            return point_num;
        }
    }
}
