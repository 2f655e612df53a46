// Replacement of the X5 JS dialog result type (com.tencent.smtt.export.external.interfaces): confirm
// answers the page's dialog, which waits for it once the app has taken the dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    /**
     * X5's JsResult also has cancel(); here a dialog can only be confirmed.
     */
    void confirm();
}
