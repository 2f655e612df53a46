package com.ralrotro.bookstore.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralrotro.bookstore.R;

/**
 * Draws a battery outline, a cap on the right, a grey bar scaled by getLevel(), and a bolt while
 * charging.
 */
public class BatteryView extends View {

    private boolean charging;
    private int level;
    private int levelColor;
    private Paint fillPaint, borderPaint, levelPaint, capPaint, boltPaint;

    public BatteryView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.BatteryView, defStyle, 0);
        // The defaults are not charging and level 100. Unlike setLevel(), no clamping is applied
        // here.
        charging = typedArray.getBoolean(R.styleable.BatteryView_charging, false);
        level = typedArray.getInteger(R.styleable.BatteryView_level, 100);

        // All values are read before recycle(), because the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
        setBackgroundColor(Color.TRANSPARENT);
        levelColor = Color.parseColor("#A9A9A9");
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.TRANSPARENT);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#A9A9A9"));
        levelPaint = new Paint();
        levelPaint.setStyle(Paint.Style.FILL);
        levelPaint.setColor(levelColor);
        capPaint = new Paint();
        capPaint.setStyle(Paint.Style.FILL);
        capPaint.setColor(Color.parseColor("#A9A9A9"));
        boltPaint = new Paint();
        boltPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        boltPaint.setColor(Color.parseColor("#C6C3C0"));
        boltPaint.setStrokeWidth(2);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // TODO: consider storing these as member variables to reduce
        // allocations per draw cycle.
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // The cap takes 10% of the content width and is twice as tall as it is wide. For example,
        // 100x40 content gives a 10x20 cap with a vertical margin of 10.
        int capWidth = (int) (contentWidth * 0.1f);
        int capHeight = capWidth * 2;

        Rect bodyRect = new Rect(
                paddingLeft,
                paddingTop,
                paddingLeft + contentWidth - capWidth,
                paddingTop + contentHeight
        );

        // Inset by 2 px to match the border stroke width. The bar takes the level's share of the
        // inside width, with integer math. For example, a body from 10 to 90 at level 50 ends at
        // 12 + 76 * 50 / 100 = 50.
        Rect levelRect = new Rect(
                bodyRect.left + 2,
                bodyRect.top + 2,
                bodyRect.left + 2 + (bodyRect.width() - 4) * getLevel() / 100,
                bodyRect.bottom - 2
        );

        int verticalMargin = (contentHeight - capHeight) / 2;

        Rect capRect = new Rect(
                paddingLeft + contentWidth - capWidth,
                paddingTop + verticalMargin,
                paddingLeft + contentWidth,
                paddingTop + (contentHeight + capHeight) / 2
        );
        // The drawing order matters: the outline, then the transparent fill, the cap, and the
        // level bar on top.
        canvas.drawRect(bodyRect, borderPaint);
        canvas.drawRect(bodyRect, fillPaint);
        canvas.drawRect(capRect, capPaint);
        canvas.drawRect(levelRect, levelPaint);

        if (isCharging()) {
            // 绘制闪电
            Point point1 = new Point(bodyRect.centerX() + levelRect.height() / 4,
                    bodyRect.centerY() - levelRect.height() / 2);
            Point point2 = new Point(bodyRect.centerX() - levelRect.height() / 4,
                    bodyRect.centerY());
            Point point3 = new Point(bodyRect.centerX() + levelRect.height() / 4,
                    bodyRect.centerY());
            Point point4 = new Point(bodyRect.centerX() - levelRect.height() / 4,
                    bodyRect.centerY() + levelRect.height() / 2);
            Path path = new Path();
            path.moveTo(point1.x, point1.y);
            path.lineTo(point2.x, point2.y);
            path.lineTo(point3.x, point3.y);
            path.lineTo(point4.x, point4.y);
            path.close();
            canvas.drawPath(path, boltPaint);
        }
    }

    /**
     * Gets the charging status.
     *
     * @return true if the current charging state is charging.
     */
    public boolean isCharging() {
        return charging;
    }

    /**
     * Sets the charging status and invalidates the view.
     *
     * @param value new charging status of the battery view.
     */
    public void setCharging(boolean value) {
        charging = value;
        invalidate();
    }

    /**
     * Gets the charge level, on a scale of 0 to 100.
     *
     * @return The current charge level.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the charge level, clamped to a scale of 0 to 100.
     *
     * @param value the new charge level of the battery view.
     */
    public void setLevel(int value) {
        // Clamps into the range 0 to 100. For example, 130 becomes 100 and -5 becomes 0.
        level = (value <= 100) ? value : 100;
        level = (level >= 0) ? level : 0;
        invalidate();
    }

}
