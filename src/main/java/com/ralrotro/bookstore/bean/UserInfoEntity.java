/*
 * Holds the reply for user information: a result wrapper with a Status and a User record that
 * stays null when unset.
 */
package com.ralrotro.bookstore.bean;

import com.ralrotro.bookstore.model.User;

/**
 * 用户信息实体类
 */
public class UserInfoEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private Status status;
        private User data;

        public Status getStatus() {
            return status;
        }

        public User getData() {
            return data;
        }
    }
}
