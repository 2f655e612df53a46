/*
 * Model of the balance answer: result pairs a Status with a data block whose only field is the
 * coin count.
 */
package com.ralrotro.bookstore.bean;

/**
 * The user's coin balance, from user/getCoin.
 */
public class UserCoinEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private Status status;
        private DataEntity data;

        public Status getStatus() {
            return status;
        }

        public DataEntity getData() {
            return data;
        }

        public static class DataEntity {
            /**
             * Stays a string; convert it before doing arithmetic.
             */
            private String coin;

            public String getCoin() {
                return coin;
            }
        }
    }
}
