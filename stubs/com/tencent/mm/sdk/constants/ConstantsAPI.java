// Stand-in for the WeChat SDK's request kinds (com.tencent.mm.sdk.constants): WeChat sign-in and
// payment are not rebuilt.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
