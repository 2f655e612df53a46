// Replacement of the X5 JS prompt result type (com.tencent.smtt.export.external.interfaces): a
// JsResult for a prompt.
package com.tencent.smtt.export.external.interfaces;

/**
 * Lacks X5's confirm(String), so a prompt cannot be answered with text.
 */
public interface JsPromptResult extends JsResult {
}
