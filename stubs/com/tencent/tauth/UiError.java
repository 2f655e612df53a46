// Stand-in for the QQ SDK's error outcome (com.tencent.tauth): QQ sign-in is not rebuilt.
package com.tencent.tauth;

/**
 * No error code or message here, unlike the QQ SDK's UiError fields.
 */
public class UiError {
}
