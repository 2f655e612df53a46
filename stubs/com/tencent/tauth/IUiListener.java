// Stand-in for the QQ SDK's outcome listener (com.tencent.tauth): QQ sign-in is not rebuilt.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
