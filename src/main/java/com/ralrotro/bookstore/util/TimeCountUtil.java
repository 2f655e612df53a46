/*
 * Runs a countdown on a Button: on each tick the button is disabled and shows the remaining whole
 * seconds followed by a countdown string resource, with the first two characters colored red. When
 * the timer ends, the button shows the retry text and can be clicked again. As with any
 * CountDownTimer, nothing happens until the caller calls start().
 */
package com.ralrotro.bookstore.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.ralrotro.bookstore.R;

/**
 * @title: 倒计时功能封装
 */
public class TimeCountUtil extends CountDownTimer { 
	private Button button;
	private Activity activity;
	/**
	 * 
	* @param activity
	* @param millisInFuture
	* @param countDownInterval
	* @param button
	 */
	public TimeCountUtil(Activity activity,long millisInFuture, long countDownInterval,Button button) {
		// millisInFuture is the total run time and countDownInterval the gap between ticks, both
		// in milliseconds.
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.button = button;
	}

	/**
	* @param millisUntilFinished (毫秒)
	 */
	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		button.setClickable(false);
		// Integer division drops the fraction: 59400 ms left shows as 59.
		button.setText(millisUntilFinished / 1000 + activity.getText(R.string.user_get_verify_code_countdown).toString());
		button.setEnabled(false);
		SpannableString spannableString = new SpannableString(button.getText().toString());
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		// The red span covers characters 0 to 2, which is two digits for counts of 10 or more; at
		// a single-digit count like 5 it also colors the first character of the resource text.
		spannableString.setSpan(span,0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		button.setText(spannableString);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		button.setText(activity.getText(R.string.user_get_verify_code_again));
		button.setClickable(true);
		button.setEnabled(true);
	}
}
