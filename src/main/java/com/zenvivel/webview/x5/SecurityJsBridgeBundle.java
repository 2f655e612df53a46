/*
 * Pairs a block name and a method name, fixed at construction, with the action to run; subclasses
 * supply onCallMethod, which takes no arguments and returns nothing.
 */
package com.zenvivel.webview.x5;

/**
 * A JS bridge method: X5WebView calls onCallMethod when a page prompts for this block and method.
 */
public abstract class SecurityJsBridgeBundle {
    private final String jsBlockName;
    private final String methodName;

    public SecurityJsBridgeBundle(String jsBlockName, String methodName) {
        this.jsBlockName = jsBlockName;
        this.methodName = methodName;
    }

    public String getJsBlockName() {
        return jsBlockName;
    }

    public String getMethodName() {
        return methodName;
    }

    public abstract void onCallMethod();
}
