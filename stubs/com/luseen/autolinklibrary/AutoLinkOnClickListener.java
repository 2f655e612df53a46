// Replacement of AutoLinkTextView's click callback (com.luseen.autolinklibrary).
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
