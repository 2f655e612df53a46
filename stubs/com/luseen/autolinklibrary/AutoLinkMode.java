// Replacement of AutoLinkTextView's link kinds (com.luseen.autolinklibrary).
package com.luseen.autolinklibrary;

/**
 * Phone only; the library also has hashtag, mention, URL, email and custom modes.
 */
public enum AutoLinkMode {
    MODE_PHONE
}
