/*
 * Stores each account field under its own preference key through PreferenceUtil and reads it back
 * as text. Login state is derived, not stored: it is true exactly when the user id is non-empty,
 * so setting the id logs in and clearAccount logs out. clearAccount writes "" to every key in KEYS
 * rather than removing it, and get reports that as "" just like a key never set.
 */
package com.ralrotro.bookstore.util;

/**
 * The signed-in account, kept in the default preferences. Getters give "" when nothing is stored.
 */
public class AccountUtil {

    private static final String KEY_USER_ID = "account_user_id";
    private static final String KEY_USER_AVATAR = "account_user_avatar";
    private static final String KEY_USER_NICKNAME = "account_user_nickname";
    private static final String KEY_USER_SEX = "account_user_sex";
    private static final String KEY_USER_COIN = "account_user_coin";
    private static final String KEY_USER_LEVEL = "account_user_level";
    private static final String KEY_USER_POINT = "account_user_point";
    private static final String KEY_USER_MOBILE = "account_user_mobile";
    private static final String KEY_QQ_OPENID = "account_qq_openid";
    private static final String KEY_WECHAT_OPENID = "account_wechat_openid";
    private static final String KEY_PURCHASE_PRICE = "account_purchase_price";

    /**
     * clearAccount wipes only the keys listed here; a new key must be added to this array or its
     * value survives logout.
     */
    private static final String[] KEYS = {KEY_USER_ID, KEY_USER_AVATAR, KEY_USER_NICKNAME, KEY_USER_SEX,
            KEY_USER_COIN, KEY_USER_LEVEL, KEY_USER_POINT, KEY_USER_MOBILE, KEY_QQ_OPENID, KEY_WECHAT_OPENID,
            KEY_PURCHASE_PRICE};

    /**
     * Logged in once a user id is stored.
     */
    public static boolean isLogin() {
        // get never returns null, so an unset id and a cleared one both read as logged out.
        return !StringUtils.isEmpty(getUserId());
    }

    public static void clearAccount() {
        for (String key : KEYS) {
            PreferenceUtil.set(key, "");
        }
    }

    /**
     * Turns a null from the preferences into "", so callers never need null checks.
     */
    private static String get(String key) {
        String value = PreferenceUtil.getString(key, "");
        return value == null ? "" : value;
    }

    public static String getUserId() {
        return get(KEY_USER_ID);
    }

    /**
     * Storing a non-empty id here is what makes isLogin return true.
     */
    public static void setUserId(String userId) {
        PreferenceUtil.set(KEY_USER_ID, userId);
    }

    public static String getUserAvatar() {
        return get(KEY_USER_AVATAR);
    }

    public static void setUserAvatar(String avatar) {
        PreferenceUtil.set(KEY_USER_AVATAR, avatar);
    }

    public static String getUserNickname() {
        return get(KEY_USER_NICKNAME);
    }

    public static void setUserNickname(String nickname) {
        PreferenceUtil.set(KEY_USER_NICKNAME, nickname);
    }

    public static String getUserSex() {
        return get(KEY_USER_SEX);
    }

    public static void setUserSex(String sex) {
        PreferenceUtil.set(KEY_USER_SEX, sex);
    }

    public static String getUserCoin() {
        return get(KEY_USER_COIN);
    }

    public static void setUserCoin(String coin) {
        PreferenceUtil.set(KEY_USER_COIN, coin);
    }

    public static String getUserLevel() {
        return get(KEY_USER_LEVEL);
    }

    public static void setUserLevel(String level) {
        PreferenceUtil.set(KEY_USER_LEVEL, level);
    }

    public static String getUserPoint() {
        return get(KEY_USER_POINT);
    }

    public static void setUserPoint(String point) {
        PreferenceUtil.set(KEY_USER_POINT, point);
    }

    /**
     * The mobile number and the WeChat open id have setters only; they are written here and wiped
     * by clearAccount.
     */
    public static void setUserMobile(String mobile) {
        PreferenceUtil.set(KEY_USER_MOBILE, mobile);
    }

    public static String getQqOpenId() {
        return get(KEY_QQ_OPENID);
    }

    public static void setQqOpenId(String openId) {
        PreferenceUtil.set(KEY_QQ_OPENID, openId);
    }

    public static void setWechatOpenId(String openId) {
        PreferenceUtil.set(KEY_WECHAT_OPENID, openId);
    }

    public static String getPurchasePrice() {
        return get(KEY_PURCHASE_PRICE);
    }

    /**
     * Kept as text; callers parse it when they need a number.
     */
    public static void setPurchasePrice(String price) {
        PreferenceUtil.set(KEY_PURCHASE_PRICE, price);
    }
}
