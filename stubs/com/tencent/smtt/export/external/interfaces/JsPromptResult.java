// Replacement of the X5 JS prompt result type (com.tencent.smtt.export.external.interfaces): the
// app passes it on and calls none of its members.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
}
