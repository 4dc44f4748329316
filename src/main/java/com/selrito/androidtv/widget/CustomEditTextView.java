/*
 * EditText that checks its own text when focus leaves it and reports the verdict through a tips
 * image and isInputCorrect. Callers pass in the focus and tips images and choose a check mode with
 * setInputType. The tips image must be set before the first focus change because onFocusChanged
 * uses it without a null check. Mode 0 expects an eleven-digit phone number, mode 1 any four
 * characters, and any other mode any non-empty text.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvivel.beauty.R;

public class CustomEditTextView extends EditText implements TextWatcher{
	/**
	 * Matches a 1, then a digit from 3 to 8, then nine more digits, eleven digits in all:
	 * 13812345678 matches and 12812345678 does not.
	 */
	public static final String telRegex = "[1][3-8]\\d{9}";
	private ImageView focusImage, tipsImage;
	/**
	 * The check mode starts at 0, so a field that never gets setInputType is checked as a phone
	 * number.
	 */
	private int inputType = 0;
	private boolean inputCorrect = false;
	
	public CustomEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditTextView(Context context) {
		super(context);
	}
	
	public void setFocusImage(ImageView focusImage){
		this.focusImage = focusImage;
	}
	public void setTipsImage(ImageView tipsImage){
		this.tipsImage = tipsImage;
	}
	
	/**
	 * Only records the check mode; the superclass is not called, so the keyboard type already in
	 * place is left as it was.
	 */
	@Override
	public void setInputType(int type){
		inputType = type;
	}
	
	public boolean isInputCorrect(){
		return this.inputCorrect;
	}

	public void showFocusImage(boolean isFocus){
		if(focusImage != null){
			focusImage.setVisibility(isFocus?View.VISIBLE:View.GONE);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		this.showFocusImage(focused);
		// Gaining focus hides the tip while the user edits, and inputCorrect keeps its last value
		// until focus leaves again.
		if(focused){
			tipsImage.setVisibility(View.GONE);
		}else{
			switch(inputType){
			case 0: // phone number
				if(!this.getText().toString().matches(telRegex) || this.getText().toString().length() != 11){
					tipsImage.setImageResource(R.drawable.login_error_notify);
					inputCorrect = false;
				}else{
					tipsImage.setImageResource(R.drawable.input_format_ok);
					inputCorrect = true;
				}
				break;
			case 1: // 4-digit verification code
				// Only the character count is checked, so "ab12" passes the same as "1234".
				if(this.getText().toString().length() != 4){
					tipsImage.setImageResource(R.drawable.login_error_notify);
					inputCorrect = false;
				}else{
					tipsImage.setImageResource(R.drawable.input_format_ok);
					inputCorrect = true;
				}
				break;
			default:
				if(this.getText().toString().length() > 0){
					tipsImage.setImageResource(R.drawable.input_format_ok);
					inputCorrect = true;
				}else{
					tipsImage.setImageResource(R.drawable.login_error_notify);
					inputCorrect = false;
				}
				break;
			}
			tipsImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
