/*
 * Holds the reply to a device login: a result wrapper with a Status and the User record it
 * carries, which stays null when unset.
 */
package com.ralrotro.bookstore.bean;

import com.ralrotro.bookstore.model.User;

/**
 * 设备登录返回的用户信息
 */
public class DeviceLoginEntity {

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
