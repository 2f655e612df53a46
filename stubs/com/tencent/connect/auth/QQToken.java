// Stand-in for the QQ SDK's session token (com.tencent.connect.auth): what Tencent was given.
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
