package com.ralrotro.bookstore.bean;

/**
 * Answer of the daily check-in, user/userSign: a status only; code 11094 when already checked in
 * today.
 */
public class UserCheckinEntity extends BaseEntity {
}
