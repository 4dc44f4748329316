package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * Base of the focusable tiles. Each constructor runs initView(Context), where a subclass builds
 * its content. Taking focus raises the view above its siblings and calls zoomOut; losing focus
 * calls zoomIn.
 */
public class CommonCustomView extends RelativeLayout {

	/**
	 * Built on first use by zoomOut and kept.
	 */
	protected ScaleAnimation scaleBigAnimation1;
	protected ScaleAnimation scaleBigAnimation2;

	public CommonCustomView(Context context) {
		super(context);
		initView(context);
	}

	public CommonCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommonCustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void initView(Context context) {
	}

	/**
	 * For a tile of a given size with an image and an optional video; type tells the kind of tile.
	 */
	public void initView(Context context, int width, int height, String contentUrl, String videoUrl, int type) {
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			bringToFront();
			zoomOut();
		} else {
			zoomIn();
		}
	}

	/**
	 * Back to normal size.
	 */
	public void zoomIn() {
		clearAnimation();
	}

	/**
	 * Grows 10% about the centre in 100 ms and holds that size until zoomIn.
	 */
	public void zoomOut() {
		if (scaleBigAnimation1 == null) {
			scaleBigAnimation1 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBigAnimation1.setDuration(100);
			scaleBigAnimation1.setFillAfter(true);
		}
		startAnimation(scaleBigAnimation1);
	}
}
