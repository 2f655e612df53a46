// Stand-in for Getui's command receipt (com.igexin.sdk.message): push is not rebuilt; the app
// reads nothing from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
