/*
 * Reports an asynchronous outcome as either a typed result or a failure message.
 */
package com.ralrotro.splashs.contract;

public interface OnHttpCallBack<T> {
    public void onSuccessful(T t);

    public void onFaild(String e);
}
