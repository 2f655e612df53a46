// Replacement of ShowHidePasswordEditText (com.scottyab.showhidepasswordedittext), which no
// registry serves: a password field whose end icon shows or hides the password when tapped.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ShowHidePasswordEditText extends AppCompatEditText {

    private boolean visible;

    /**
     * Custom XML attributes, such as the library's icon and tint settings, are not read here; the
     * platform's menu drawables are always used.
     */
    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        show(false);
    }

    private void show(boolean visible) {
        this.visible = visible;
        int selection = getSelectionEnd();
        setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        setCompoundDrawablesWithIntrinsicBounds(0, 0, visible
                ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_menu_view, 0);
        if (selection >= 0) {
            setSelection(selection);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && icon != null
                && event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
            show(!visible);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
