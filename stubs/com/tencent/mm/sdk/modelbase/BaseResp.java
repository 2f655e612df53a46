// Stand-in for the WeChat SDK's answer base (com.tencent.mm.sdk.modelbase).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /**
     * The SDK also defines ERR_COMM, ERR_SENT_FAILED and ERR_UNSUPPORT.
     */
    public static final class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;

        private ErrCode() {
        }
    }

    public int errCode;

    public abstract int getType();
}
