/*
 * Trims its own text after every layout and draw pass, keeping only the lines that fit in the
 * visible height. resize cuts the text at the end of the line that sits at the top of the last
 * full line slot.
 */
package com.ralrotro.bookstore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class ReadingTextView extends TextView {

    public ReadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        resize();
    }

    /* return number of characters cut off; the text is set only when some are */
    public int resize() {
        CharSequence oldText = getText();
        // With no layout yet, getCharNum is 0, so any text is cut down to empty.
        CharSequence modifiedText = oldText.subSequence(0, getCharNum());
        // Text is set only when something is cut, so a pass where everything fits does not set it
        // again.
        if (modifiedText.length() < oldText.length()) setText(modifiedText);
        return oldText.length() - modifiedText.length();
    }

    public int getCharNum() {
        Layout layout = getLayout();
        // Offset just past the line found by getLineNum.
        return (layout == null) ? 0
                : layout.getLineEnd(getLineNum());
    }

    /**
     * Example: height 500, padding 10 and 10, and line height 40 give 440.
     */
    public int getTopOfLastLine() {
        return getHeight() - getPaddingTop()
                - getPaddingBottom() - getLineHeight();
    }

    public int getLineNum() {
        Layout layout = getLayout();
        return (layout == null) ? 0
                : layout.getLineForVertical(getTopOfLastLine());
    }

}
