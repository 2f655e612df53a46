/*
 * Draws a TextView as a badge. One-character text gets a round background with a soft shadow ring,
 * longer text gets a rounded rectangle, and highlight mode gives a small plain dot. The
 * constructor derives sizes from screen density and text size and sets padding so the shadow ring
 * fits inside the view; styled attributes supply the badge color. The background is rebuilt on
 * each size change and on setBackgroundColor, from whatever text is present at that moment.
 * setBadgeCount turns numbers into text and visibility; setHighLightMode shrinks the view to an
 * 8dp dot with no text until some non-blank text restores wrap-content size.
 */
package com.ralrotro.bookstore.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrotro.bookstore.R;

public class MaterialBadgeTextView extends TextView {

    private int badgeColor;
    private int borderColor;
    private float borderWidth;
    private float alpha;
    private int mode;
    private boolean highlightMode;

    /**
     * Width of the shadow ring in pixels; it also sets the vertical padding and the pill's
     * vertical inset.
     */
    private int glowRadius;
    private int smallOffset;
    private int offset;

    /**
     * Extra left and right padding derived from text size; PillDrawable also uses it as its
     * horizontal inset.
     */
    private int horizontalPadding;
    private float density;

    //总的内边距
    private int padding;

    public MaterialBadgeTextView(Context context) {
        this(context, null);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // 居中
        this.setGravity(Gravity.CENTER);
        //获取当前像素密度
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        //发光的半径
        //这里的所有大小都是以px为单位，需要根据手机屏幕像素密度进行像素还原
        this.glowRadius = (int) (3.5f * this.density);
        // 偏移量
        this.smallOffset = (int) (1.75f * this.density);
        this.offset = (int)(0 * density);
        // 上下左右内边距
        this.padding = glowRadius * 2;

        // Example: density 2 and a 40px text size give glowRadius 7, padding 14, horizontalPadding
        // abs(40 - 10) / 2 = 15, and so side padding 29.
        float textSize = this.getTextSize();
        //视图需要的水平内边距（左右分布）
        this.horizontalPadding = (int) (Math.abs(textSize - textSize / 4.0F) / 2.0F);

        // 内边距
        int sidePadding = this.padding + this.horizontalPadding;
        // Padding is set before any background exists, so the text is laid out inside the area the
        // shadow ring leaves free.
        this.setPadding(sidePadding, this.padding, sidePadding, this.padding);
        // The badge color defaults to -1, which is opaque white as an ARGB int.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialBadgeTextView);
        this.badgeColor = typedArray.getColor(R.styleable.MaterialBadgeTextView_mbtv_backgroundColor, -1);
        this.borderColor = typedArray.getColor(R.styleable.MaterialBadgeTextView_mbtv_border_color, 0);
        this.borderWidth = typedArray.getDimension(R.styleable.MaterialBadgeTextView_mbtv_border_width, 0.0F);
        this.alpha = typedArray.getFloat(R.styleable.MaterialBadgeTextView_mbtv_border_alpha, 1.0F);
        this.mode = typedArray.getInt(R.styleable.MaterialBadgeTextView_mbtv_type, 0);
        // TypedArray instances are pooled by the framework and must be recycled once read.
        typedArray.recycle();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        String trimText = text == null ? "" : text.toString().trim();
        // Only non-blank text leaves highlight mode; setHighLightMode's own setText("") arrives
        // here blank, so the dot keeps its 8dp size.
        if (highlightMode && !"".equals(trimText)) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);

            highlightMode = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.updateBackground(w, h);
    }

    private void updateBackground(int width, int height) {
        // A zero width or height, as before the first layout, leaves the background untouched
        // until onSizeChanged reports a real size.
        if (width > 0 && height > 0) {
            CharSequence text = this.getText();
            if (text != null) {
                // Empty text matches neither branch and keeps the previous background, which is
                // how the highlight dot survives a later resize.
                if (text.length() == 1) {
                    //在采用椭圆形状作为背景的时候，我们需要有发光的效果，将发光的组价画到里面
                    //圆的实际直径大小 = 视图的宽高度-两边的发光范围
                    int offset = Math.max(width, height) - this.glowRadius * 2;
                    //根据内边距以及圆的直径创建一个新的形状
                    //他的半径 = 阴影的范围
                    GlowShape glowShape = new GlowShape(this.glowRadius, offset);
                    // The circle's diameter is the larger side minus both rings, e.g. a 40 by 36
                    // view with glowRadius 7 gives 26.
                    ShapeDrawable drawable = new ShapeDrawable(glowShape);
                    // The badge is drawn in a software layer with this paint.
                    ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, drawable.getPaint());
                    //将徽章颜色设置成背景色
                    drawable.getPaint().setColor(this.badgeColor);
                    // setBackground is used from API 17 here, while the pill branch below uses it
                    // from API 16, where it was introduced.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        this.setBackgroundDrawable(drawable);
                    } else {
                        this.setBackground(drawable);
                    }
                } else if (text.length() > 1) {
                    PillDrawable drawable = new PillDrawable();
                    ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, drawable.getPaint());
                    drawable.getPaint().setColor(this.badgeColor);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        this.setBackground(drawable);
                    } else {
                        this.setBackgroundDrawable(drawable);
                    }
                }
            }

        }
    }

    /**
     * Non-numeric text leaves the badge as it was; so does "-1", because -1 doubles as the
     * not-parsed marker. Zero stays visible by default.
     */
    public void setBadgeCount(String count) {
        this.setBadgeCount(count, false);
    }

    public void setBadgeCount(String count, boolean goneWhenZero) {
        int number = -1;
        try {
            number = Integer.parseInt(count);
        } catch (Exception ignored) {
            // 非数字时不更新
        }

        if (number != -1) {
            this.setBadgeCount(number, goneWhenZero);
        }

    }

    /**
     * Unlike the String overload, this one hides the badge at zero by default.
     */
    public void setBadgeCount(int count) {
        this.setBadgeCount(count, true);
    }

    public void setBadgeCount(int count, boolean goneWhenZero) {
        // Examples: 5 shows "5", 150 shows "99+", and -3 shows "0", hidden when goneWhenZero is
        // true.
        if (count > 0 && count <= 99) {
            this.setText(String.valueOf(count));
            this.setVisibility(VISIBLE);
        } else if (count > 99) {
            this.setText("99+");
            this.setVisibility(VISIBLE);
        } else if (count <= 0) {
            this.setText("0");
            if (goneWhenZero) {
                this.setVisibility(GONE);
            } else {
                this.setVisibility(VISIBLE);
            }
        }

    }

    public void setHighLightMode() {
        this.setHighLightMode(false);
    }

    /**
     * Turns the badge into a plain dot; the layout params must already exist, so the view needs to
     * be attached to a parent first.
     */
    public void setHighLightMode(boolean hasMargin) {
        highlightMode = true;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // At density 2 this gives 16px for both width and height.
        layoutParams.width = dp2px(getContext(), 8.0f);
        layoutParams.height = layoutParams.width;
        // Margins are only set for FrameLayout parents, as other layout params types have no such
        // fields here.
        if (hasMargin && layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = dp2px(getContext(), 8.0F);
            ((FrameLayout.LayoutParams) layoutParams).rightMargin = dp2px(getContext(), 8.0F);
        }
        setLayoutParams(layoutParams);

        //准备背景
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, drawable.getPaint());
        drawable.getPaint().setColor(badgeColor);
        drawable.getPaint().setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }

        // Clearing the text comes after highlightMode is set, so onTextChanged keeps the mode on.
        setText("");
        this.setVisibility(VISIBLE);
    }

    /**
     * Stores the color as the badge color and rebuilds the badge without calling super, so no
     * plain color background is applied; at zero size the color is only used on the next size
     * change.
     */
    @Override
    public void setBackgroundColor(int color){
        this.badgeColor = color;
        this.updateBackground(this.getWidth(), this.getHeight());
    }

    /**
     * Oval shape that paints a shadow ring and then a filled circle in the drawable's paint, both
     * centered in the view.
     */
    class GlowShape extends OvalShape {
        private int diameter;
        private Paint glowPaint = new Paint();
        private RadialGradient gradient;

        public GlowShape(int radius, int offset) {
            // Writes the outer view's glowRadius field, since this class declares none of its own.
            glowRadius = radius;
            diameter = offset;
            //圆心x，圆心y，半径，数据的分布，半径上的渐变颜色以及渐变透明度，填充方式
            gradient =new RadialGradient(diameter / 2,diameter / 2,glowRadius,new int[]{0x55000000, 0x00000000}, null, Shader.TileMode.CLAMP);
            // The gradient fades from translucent black to fully transparent over glowRadius
            // pixels.
            glowPaint.setShader(gradient);
        }

        /**
         * The ring is drawn first with radius diameter / 2 + glowRadius, and the badge circle is
         * painted over its middle.
         */
        @Override
        public void draw(Canvas canvas, Paint paint) {
            int viewWidth = MaterialBadgeTextView.this.getWidth();
            int viewHeight = MaterialBadgeTextView.this.getHeight();
            //画阴影
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, diameter / 2 + glowRadius, glowPaint);
            //画背景圆
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, diameter / 2, paint);
        }
    }

    /**
     * Rounded-rectangle background for text of two or more characters, inset from its bounds so
     * the badge sits inside the padding.
     */
    class PillDrawable extends Drawable {
        private final Paint paint = new Paint();

        private RectF bounds;

        public Paint getPaint() {
            return paint;
        }

        public PillDrawable() {
            this.paint.setAntiAlias(true);
        }

        /**
         * Example: bounds 0,0,80,40 with horizontalPadding 15 and glowRadius 7 give a rectangle of
         * 15,11,65,29.
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            if (this.bounds == null) {
                this.bounds = new RectF(left + horizontalPadding, top + glowRadius + 4, right - horizontalPadding, bottom - glowRadius - 4);
            } else {
                this.bounds.set(left+horizontalPadding, top + glowRadius + 4, right - horizontalPadding, bottom - glowRadius - 4);
            }

        }

        /**
         * draw relies on setBounds having run first, because bounds starts out null.
         */
        @Override
        public void draw(Canvas canvas) {
            // Using the example rectangle, 29 * 0.4 gives a corner radius of 11.6; the right edge,
            // 65, is not below 29, so it stays.
            float cornerRadius = (float) (this.bounds.bottom * 0.4D);

            if (this.bounds.right < this.bounds.bottom) {
                cornerRadius = (float) (this.bounds.right * 0.4D);
            }

            //画圆角矩形
            canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, this.paint);
        }

        @Override
        public void setAlpha(int alpha) {
            this.paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            this.paint.setColorFilter(colorFilter);
        }

        /**
         * Translucent because the rounded corners and insets leave transparent pixels.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

    }


    public static int dp2px(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 8dp at density 1.33
            // gives 10.64 + 0.5, so 11.
            return (int) (scale * dpValue + 0.5f);
        } catch (Exception ex) {
            // If the resources can't be read, the dp value is used as pixels, rounded the same
            // way.
            return (int) (dpValue + 0.5f);
        }
    }



}
