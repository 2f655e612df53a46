// Stand-in for the QQ SDK's session token (com.tencent.connect.auth): QQ sign-in is not rebuilt.
package com.tencent.connect.auth;

/**
 * Empty here; the QQ SDK's token holds the access token and openid.
 */
public class QQToken {
}
