package com.ralrotro.bookstore.bean;

/**
 * Answer of user/add, adding a user: a status only.
 */
public class UserAddEntity extends BaseEntity {
}
