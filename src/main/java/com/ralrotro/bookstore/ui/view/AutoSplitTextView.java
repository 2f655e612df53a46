/*
 * Draws its own text in onDraw without calling super, and uses the TextView's layout only to find
 * where each line breaks. Every line except the last, and except lines that are empty or end in a
 * newline, is stretched to the view width by spacing its characters evenly; the remaining lines
 * are drawn as they are. onSizeChanged sets the line count to one less than the height can hold.
 * getLineNum and getCharNum report the last visible line and the text offset where it ends.
 */
package com.ralrotro.bookstore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {
    /**
     * onDraw sets these before each line, and drawJustifiedLine reads them.
     */
    private int viewWidth;
    private int baselineY;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = this.getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        // The cast requires the text to be a plain String; a styled CharSequence would throw
        // ClassCastException.
        String text = (String) getText();
        baselineY = 0;
        // The first baseline sits at 1.5 times the text size, with top padding ignored; for
        // example, a size of 20 gives 30. Each later line moves down by getLineHeight().
        baselineY += getTextSize() * 1.5;
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.substring(lineStart, lineEnd);
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            if (needsJustify(line) && i < layout.getLineCount() - 1) {
                drawJustifiedLine(canvas, lineStart, line, lineWidth);
            } else {
                canvas.drawText(line, 0, baselineY, paint);
            }
            baselineY += getLineHeight();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a height of 500 with a line height of 48 gives 10 lines, so 9 are set.
        int line = h / getLineHeight();
        if (line > 0) setLines(line - 1);
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float lineWidth) {
        float baseLeft = 0;
        // An indented line has its two leading spaces drawn as one block, and only the rest is
        // spread out.
        if (startsWithIndent(lineStart, line)) {
            String blanks = "  ";
            canvas.drawText(blanks, baseLeft, baselineY, getPaint());
            float bw = StaticLayout.getDesiredWidth(blanks, getPaint());
            baseLeft += bw;
            line = line.substring(2);
        }
        // Per-character gap, spreading the leftover width over the gaps between the characters.
        // For example, viewWidth 300, lineWidth 280 and 11 characters give 20 / 10 = 2 px.
        float d = (viewWidth - lineWidth) / (line.length() - 1);
        // Each character is measured and drawn on its own, and the next one starts after its width
        // plus the gap.
        for (int i = 0; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, baseLeft, baselineY, getPaint());
            baseLeft += cw + d;
        }
    }
    // 缩进
    private boolean startsWithIndent(int lineStart, String line) {
        // Requires more than three characters and two leading spaces; for example, "  ab"
        // qualifies but "  a" does not.
        boolean append = true;
        if (line.length() <= 3 || line.charAt(0) != ' ' || line.charAt(1) != ' ') {
            append = false;
        }
        return append;
    }

    /**
     * 如果为回车行，不调整间距
     */
    private boolean needsJustify(String line) {
        // An empty line is also left unstretched.
        if (line.length() == 0 || line.charAt(line.length() - 1) == '\n') {
            return false;
        }
        return true;
    }

    /**
     * 获取当前文字页结束字符位置，必须在显示后才可用
     */
    public int getCharNum() {
        int lineNumber = getLineNum();
        return getLayout().getLineEnd(lineNumber);
    }

    /**
     * 获取本页最后一行行号
     */
    public int getLineNum() {
        // Picks the line at one line height above the inner bottom; for example, a height of 800
        // with padding of 20 on each side and a line height of 40 gives y = 720.
        return getLayout().getLineForVertical(getHeight() - getPaddingTop() - getPaddingBottom() - getLineHeight());
    }

}
