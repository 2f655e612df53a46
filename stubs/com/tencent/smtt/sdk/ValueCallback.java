// Replacement of the X5 value callback type (com.tencent.smtt.sdk.ValueCallback): the app only
// names it in WebChromeClient.openFileChooser.
package com.tencent.smtt.sdk;

/**
 * Has no onReceiveValue here, unlike X5's, so no value can be handed back.
 */
public interface ValueCallback<T> {
}
