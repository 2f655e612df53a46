/*
 * Shows one recharge amount option as a coin count plus the price in yuan, or as a fixed label for
 * a custom amount. setValue picks the mode and updates both texts; getValue and getMode report the
 * last choice.
 */
package com.ralrotro.bookstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrotro.bookstore.R;

/**
 * 支付金额
 */

public class PurchaseValueView extends RelativeLayout {

    Context context;
    TextView coinText;
    TextView moneyText;
    long value;
    /**
     * Coin count shown for value: always value * 100.
     */
    long coinValue;

    int mode;
    public static final int MODE_NONE = 0;
    public static final int MODE_AUTO_VALUE = 1;

    public PurchaseValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_purchase_value, this);
        coinText = (TextView) findViewById(R.id.tv_coin);
        moneyText = (TextView) findViewById(R.id.tv_money);
    }

    /**
     * A mode other than the two constants is stored, but no text or value changes.
     */
    public void setValue(int mode, long value) {
        this.mode = mode;
        // Keeps the previous value here, so getValue still returns the amount from the last
        // MODE_AUTO_VALUE call.
        if (mode == MODE_NONE){
            coinText.setText("其他金额");
            moneyText.setVisibility(GONE);
            this.invalidate();
        }else if (mode == MODE_AUTO_VALUE){
            this.value = value;
            // Example: value 6 shows 600 coins and 6 yuan.
            coinValue = value * 100;
            coinText.setText(coinValue + context.getString(R.string.recharge_coin));
            moneyText.setText(this.value + context.getString(R.string.recharge_pay_yuan));
            moneyText.setVisibility(VISIBLE);
            this.invalidate();
        }
    }

    public long getValue() {
        return value;
    }

    public int getMode() {
        return mode;
    }
}
