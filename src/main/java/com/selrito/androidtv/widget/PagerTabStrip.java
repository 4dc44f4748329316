/*
 * Draws a row of five image buttons with a sliding highlight image under them, driven by the
 * remote's D-pad. A left or right press slides the highlight one button with a short
 * TranslateAnimation, moves currentFocusIndex and reports the new index through
 * OnStripMoveListener; Enter or centre reports a click through OnStripClickedListener. When a
 * slide ends, the shared animation listener turns the drawn offset into a real left margin and
 * refreshes the button images. currentSelectIndex records which button shows its selected image
 * while the strip is unfocused, and keydownFinished blocks further key moves until the running
 * slide ends.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrito.androidtv.AppContext;
import com.syvivel.beauty.R;

public class PagerTabStrip extends RelativeLayout {

	/**
	 * Set when the strip gains focus and cleared on D-pad down; it is read only through
	 * getFocused, while setViewSelection checks View.hasFocus() instead.
	 */
	private boolean hasFocus = false;
	private Context context;
	private ImageView indicatorView = null;

	/**
	 * Index 0 to 4 of the button the highlight sits on or is sliding to, in the order hotspot,
	 * topic, info, person, search, the same order getPositionButtonView uses.
	 */
	private int currentFocusIndex = 0;

	/**
	 * Index last passed to setViewSelection; onFocusChanged reapplies it so the images follow the
	 * focus state.
	 */
	private int currentSelectIndex = 0;

	private Animation bgTranslateAnim; // 背景动画
	private Animation.AnimationListener bgAnimListener; // 动画的监听器

	// 滑动显示的按钮
	public static ImageButton hotspotBtn = null; // 热点
	/**
	 * These buttons are static, so each strip that runs initView overwrites them with its own
	 * inflated buttons, and every instance then works on the last ones.
	 */
	public static ImageButton topicBtn = null; // 专题
	public static ImageButton infoBtn = null; // 发现
	public static ImageButton personBtn = null; // 个人中心
	public static ImageButton searchBtn = null; // 搜索

	// 焦点背景动画的偏移量
	int translateX = 0;
	/**
	 * translateX holds the latest slide's distance, target button's left minus current button's
	 * left, which onAnimationEnd adds to the highlight's margin; no method of this class changes
	 * translateY, so slides stay horizontal.
	 */
	int translateY = 0;

	/**
	 * False from a left or right press until the slide ends, or until exeAnimation finds nothing
	 * to slide at the first button; while false, onKeyEvent consumes every key.
	 */
	private boolean keydownFinished = true; // 表示动画是否执行完成

	private OnStripMoveListener onStripMove = null;

	private OnStripClickedListener onStripClick = null;

	public void setOnStripClick(OnStripClickedListener onStripClick) {

		this.onStripClick = onStripClick;
	}

	public void setOnStripMove(OnStripMoveListener onStripMove) {

		this.onStripMove = onStripMove;
	}

	public PagerTabStrip(Context context) {
		super(context);
		this.context = context;

		initView();
	}

	public PagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
	}

	/**
	 * Only this constructor makes the strip focusable and keeps its children from taking focus, so
	 * key events reach the strip itself.
	 */
	public PagerTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		this.setFocusable(true);
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * The highlight is added before the buttons are inflated, so the buttons are drawn over it; it
	 * starts hidden at the bottom-left with a fixed size taken from dimension resources.
	 */
	private void initView() {

		indicatorView = new ImageView(this.context);
		indicatorView.setImageResource(R.drawable.nav_jd);
		indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);

		LayoutParams lp = new LayoutParams(
				(int) this.getResources().getDimension(
						R.dimen.dip_720_mdpi_129), (int) this.getResources()
						.getDimension(R.dimen.dip_720_mdpi_65));

		lp.leftMargin = 0;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		indicatorView.setLayoutParams(lp);
		indicatorView.setVisibility(ImageView.INVISIBLE);
		this.addView(indicatorView);
		// Inflates the buttons straight into this layout, so the findViewById calls below find
		// them among its children.
		LayoutInflater.from(this.context).inflate(
				R.layout.page_tab_strip_layout, PagerTabStrip.this, true);

		PagerTabStrip.hotspotBtn = (ImageButton) this
				.findViewById(R.id.nav_hotspot);
		PagerTabStrip.topicBtn = (ImageButton) this.findViewById(R.id.nav_topic);
		PagerTabStrip.infoBtn = (ImageButton) this.findViewById(R.id.nav_info);
		PagerTabStrip.personBtn = (ImageButton) this
				.findViewById(R.id.nav_person);
		PagerTabStrip.searchBtn = (ImageButton) this
				.findViewById(R.id.nav_search);

		// The first button's image depends on the global page flag; setViewSelection makes the
		// same choice every time it runs.
		if (AppContext.isMainPage) {
			hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
		} else {
			hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
		}
		// 背景动画工作完成的监听
		bgAnimListener = new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			// A TranslateAnimation only moves where the view is drawn, so after clearing it the
			// offset is written into leftMargin to make the move stay. Example: highlight at left
			// 0, hotspot at 0 and topic at 129 give translateX 129 and a new leftMargin of 129.
			public void onAnimationEnd(Animation animation) {
				keydownFinished = true;
				indicatorView.clearAnimation();
				LayoutParams lp = (LayoutParams) indicatorView
						.getLayoutParams();
				lp.leftMargin = indicatorView.getLeft() + translateX;
				indicatorView.setLayoutParams(lp);

				// Refreshes the images for the index the slide ended on; while the strip has focus
				// this gives every button its plain image.
				setViewSelection(currentFocusIndex);
				indicatorView.invalidate();
			}
		};
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		// On gain the highlight is shown and the root view relaid out; on loss it is hidden. Both
		// reapply currentSelectIndex, so the unfocused strip marks that button selected while the
		// focused strip shows all buttons plain.
		if (gainFocus) {
			hasFocus = true;
			getRootView().requestLayout();
			getRootView().invalidate();
			indicatorView.setVisibility(ImageView.VISIBLE);
			indicatorView.invalidate();
			this.setViewSelection(currentSelectIndex);
		} else {
			indicatorView.setVisibility(ImageView.INVISIBLE);
			this.setViewSelection(currentSelectIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return this.onKeyEvent(keyCode, event);

	}

	/**
	 * Key-up goes to the same handler, which acts only on ACTION_DOWN, so key-up returns false
	 * unless a slide is still running.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return this.onKeyEvent(keyCode, event);
	}

	/**
	 * Returns true while a slide runs, so no key, up and down included, moves focus in the middle
	 * of a slide.
	 */
	private boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (event == null) {
			return false;
		}
		if (!keydownFinished) {
			return true;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// At index 4 a right press does nothing but is still consumed; left has no check
				// here because exeAnimation handles index 0 itself.
				if (this.currentFocusIndex != 4) // 如果当前移动焦点不在最后一个，则动画滑动
				{
					keydownFinished = false;
					this.exeAnimation(currentFocusIndex, true); // 右移
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				keydownFinished = false;
				this.exeAnimation(currentFocusIndex, false); // 左移
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				// Enter and centre both report a click, so a click listener has to be set before
				// these keys arrive.
				onStripClick.onStripClick();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Down clears the focus field but returns false, leaving the framework's default
				// handling to move focus out of the strip.
				this.hasFocus = false;
			}
		}

		return false;
	}

	private void switchFragment(int index) {
		// The move listener has to be set, as every left or right press ends here.
		onStripMove.onStripMove(index);
	}

	/**
	 * 执行动画切换
	 * 
	 * @param index
	 *            移动的起始索引
	 * @param rightward
	 *            是否往右移动 true往右移动; false往左移动
	 */
	private void exeAnimation(int index, boolean rightward) {

		// Resets the earlier slide before a new one is built.
		if (bgTranslateAnim != null) {
			bgTranslateAnim.reset();
		}
		// Each case builds a 50 ms slide by the distance from the current button's left to its
		// neighbour's and sets currentFocusIndex to the neighbour before starting, so the target
		// index is visible at once. Example: from 2 going left, translateX = topicBtn.left -
		// infoBtn.left, which is negative, and the index becomes 1.
		switch (index) {
		case 0:
			if (rightward) {
				translateX = topicBtn.getLeft() - hotspotBtn.getLeft();
				bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
						translateY);
				bgTranslateAnim.setAnimationListener(bgAnimListener);
				bgTranslateAnim.setDuration(50);
				// Fill after keeps the highlight drawn at the end point until onAnimationEnd
				// clears the animation and moves the margin.
				bgTranslateAnim.setFillAfter(true);
				bgTranslateAnim.setFillEnabled(true);
				bgTranslateAnim.setRepeatCount(0);
				bgTranslateAnim.setInterpolator(new LinearInterpolator());
				currentFocusIndex = 1;
				indicatorView.startAnimation(bgTranslateAnim);
			} else {
				// Left at the first button starts no slide, so no end callback would reset the
				// flag; it is reset here instead.
				keydownFinished = true;
			}

			break;
		case 1:

			if (rightward) // 向右
			{
				translateX = infoBtn.getLeft() - topicBtn.getLeft();
				bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
						translateY);

				bgTranslateAnim.setAnimationListener(bgAnimListener);

				bgTranslateAnim.setDuration(50);
				bgTranslateAnim.setFillAfter(true);
				bgTranslateAnim.setFillEnabled(true);
				bgTranslateAnim.setRepeatCount(0);
				bgTranslateAnim.setInterpolator(new LinearInterpolator());
				currentFocusIndex = 2;
				indicatorView.startAnimation(bgTranslateAnim);
			} else // 向左
			{
				translateX = hotspotBtn.getLeft() - topicBtn.getLeft();
				bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
						translateY);
				bgTranslateAnim.setAnimationListener(bgAnimListener);

				bgTranslateAnim.setDuration(50);
				bgTranslateAnim.setFillAfter(true);
				bgTranslateAnim.setFillEnabled(true);
				bgTranslateAnim.setRepeatCount(0);
				bgTranslateAnim.setInterpolator(new LinearInterpolator());
				currentFocusIndex = 0;
				indicatorView.startAnimation(bgTranslateAnim);
			}
			break;
		case 2:
			if (rightward) // 向右
			{
				translateX = personBtn.getLeft() - infoBtn.getLeft();
				bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
						translateY);

				bgTranslateAnim.setAnimationListener(bgAnimListener);

				bgTranslateAnim.setDuration(50);
				bgTranslateAnim.setFillAfter(true);
				bgTranslateAnim.setFillEnabled(true);
				bgTranslateAnim.setRepeatCount(0);
				currentFocusIndex = 3;
				indicatorView.startAnimation(bgTranslateAnim);
			} else // 向左
			{
				translateX = topicBtn.getLeft() - infoBtn.getLeft();
				bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
						translateY);

				bgTranslateAnim.setAnimationListener(bgAnimListener);

				bgTranslateAnim.setDuration(50);
				bgTranslateAnim.setFillAfter(true);
				bgTranslateAnim.setFillEnabled(true);
				bgTranslateAnim.setRepeatCount(0);
				currentFocusIndex = 1;
				indicatorView.startAnimation(bgTranslateAnim);
			}
			break;
		case 3:
			if (rightward) // 向右
			{
				translateX = searchBtn.getLeft() - personBtn.getLeft();
				bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
						translateY);

				bgTranslateAnim.setAnimationListener(bgAnimListener);

				bgTranslateAnim.setDuration(50);
				bgTranslateAnim.setFillAfter(true);
				bgTranslateAnim.setFillEnabled(true);
				bgTranslateAnim.setRepeatCount(0);
				currentFocusIndex = 4;
				indicatorView.startAnimation(bgTranslateAnim);
			} else // 向左
			{
				translateX = infoBtn.getLeft() - personBtn.getLeft();
				bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
						translateY);

				bgTranslateAnim.setAnimationListener(bgAnimListener);

				bgTranslateAnim.setDuration(50);
				bgTranslateAnim.setFillAfter(true);
				bgTranslateAnim.setFillEnabled(true);
				bgTranslateAnim.setRepeatCount(0);
				currentFocusIndex = 2;
				indicatorView.startAnimation(bgTranslateAnim);
			}
			break;
		case 4:
			if (!rightward) // 向左
			{
				translateX = personBtn.getLeft() - searchBtn.getLeft();
				bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
						translateY);

				bgTranslateAnim.setAnimationListener(bgAnimListener);

				bgTranslateAnim.setDuration(50);
				bgTranslateAnim.setFillAfter(true);
				bgTranslateAnim.setFillEnabled(true);
				bgTranslateAnim.setRepeatCount(0);
				currentFocusIndex = 3;
				indicatorView.startAnimation(bgTranslateAnim);
			} else {
				// As at index 0, an edge with no slide resets the flag here.
				keydownFinished = true;
			}
			break;

		}

		// Runs after every move, even at an edge where the index is unchanged, so the listener can
		// receive the same index twice in a row.
		this.switchFragment(currentFocusIndex);
	}

	/**
	 * Stores the index, then sets all five images: with focus every button gets its plain image;
	 * without focus only the button at currentIndex gets its selected image. An index outside 0 to
	 * 4 is stored but changes no image while unfocused.
	 */
	public void setViewSelection(int currentIndex) {
		currentSelectIndex = currentIndex;
		if (this.hasFocus()) {
			if (AppContext.isMainPage) {
				hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
			} else {
				hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
			}
			topicBtn.setImageResource(R.drawable.nav_topic_btn);
			infoBtn.setImageResource(R.drawable.nav_fx_btn);
			personBtn.setImageResource(R.drawable.nav_gr_btn);
			searchBtn.setImageResource(R.drawable.nav_search_btn);

		} else {
			switch (currentIndex) {
			case 0:
				if (AppContext.isMainPage) {
					hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn_selected);
				} else {
					hotspotBtn.setImageResource(R.drawable.nav_theme_btn_selected);
				}
				topicBtn.setImageResource(R.drawable.nav_topic_btn);
				infoBtn.setImageResource(R.drawable.nav_fx_btn);
				personBtn.setImageResource(R.drawable.nav_gr_btn);
				searchBtn.setImageResource(R.drawable.nav_search_btn);
				break;
			case 1:
				if (AppContext.isMainPage) {
					hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
				} else {
					hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
				}
				topicBtn.setImageResource(R.drawable.nav_topic_btn_selected);
				infoBtn.setImageResource(R.drawable.nav_fx_btn);
				personBtn.setImageResource(R.drawable.nav_gr_btn);
				searchBtn.setImageResource(R.drawable.nav_search_btn);
				break;
			case 2:
				if (AppContext.isMainPage) {
					hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
				} else {
					hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
				}
				topicBtn.setImageResource(R.drawable.nav_topic_btn);
				infoBtn.setImageResource(R.drawable.nav_fx_btn_selected);
				personBtn.setImageResource(R.drawable.nav_gr_btn);
				searchBtn.setImageResource(R.drawable.nav_search_btn);
				break;
			case 3:
				if (AppContext.isMainPage) {
					hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
				} else {
					hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
				}
				topicBtn.setImageResource(R.drawable.nav_topic_btn);
				infoBtn.setImageResource(R.drawable.nav_fx_btn);
				personBtn.setImageResource(R.drawable.nav_gr_btn_selected);
				searchBtn.setImageResource(R.drawable.nav_search_btn);
				break;
			case 4:
				if (AppContext.isMainPage) {
					hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
				} else {
					hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
				}
				topicBtn.setImageResource(R.drawable.nav_topic_btn);
				infoBtn.setImageResource(R.drawable.nav_fx_btn);
				personBtn.setImageResource(R.drawable.nav_gr_btn);
				searchBtn.setImageResource(R.drawable.nav_search_btn_selected);
				break;
			}
		}
	}

	/**
	 * Jumps the highlight to a button with no animation and no call to the move listener, and does
	 * nothing if the index is already current. Index 5 has no button, so the margin is left alone,
	 * but the index and images still change.
	 */
	public void resetFocusBgPosition(int nextIndex) {
		if (this.currentFocusIndex != nextIndex) {

			View v = this.getPositionButtonView(nextIndex);
			if (nextIndex != 5) {
				LayoutParams lp = (LayoutParams) indicatorView
						.getLayoutParams();
				// The margin is the button's left minus 4 pixels, e.g. a button at left 260 puts
				// the highlight at 256.
				lp.leftMargin = v.getLeft() - 4;
				indicatorView.setLayoutParams(lp);
				indicatorView.invalidate();
			}
			this.currentFocusIndex = nextIndex;
			setViewSelection(currentFocusIndex);
		}
	}

	/**
	 * Maps 0 to 4 to the buttons in strip order; any other index gives null.
	 */
	private View getPositionButtonView(int positionIndex) {
		View v = null;

		switch (positionIndex) {
		case 0:
			v = hotspotBtn;
			break;
		case 1:
			v = topicBtn;
			break;
		case 2:
			v = infoBtn;
			break;
		case 3:
			v = personBtn;
			break;
		case 4:
			v = searchBtn;
			break;
		}
		return v;
	}

	/**
	 * Slides the highlight for page changes made elsewhere, over 200 ms rather than 50. Only the
	 * pairs 0 to 1, 0 to 2 and 1 to 3 animate; any other pair leaves the index and highlight as
	 * they are. keydownFinished is not cleared here, but the shared end listener still sets it
	 * true and moves the margin.
	 */
	public void onFragmentChange(int from, int to) {
		if (from == 0 && to == 1) {
			translateX = topicBtn.getLeft() - hotspotBtn.getLeft();
			bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
					translateY);
			bgTranslateAnim.setAnimationListener(bgAnimListener);
			bgTranslateAnim.setDuration(200);
			bgTranslateAnim.setFillAfter(true);
			bgTranslateAnim.setFillEnabled(true);
			bgTranslateAnim.setRepeatCount(0);
			bgTranslateAnim.setInterpolator(new LinearInterpolator());
			currentFocusIndex = to;
			indicatorView.startAnimation(bgTranslateAnim);
		} else if (from == 0 && to == 2) {
			translateX = infoBtn.getLeft() - hotspotBtn.getLeft();
			bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
					translateY);
			bgTranslateAnim.setAnimationListener(bgAnimListener);
			bgTranslateAnim.setDuration(200);
			bgTranslateAnim.setFillAfter(true);
			bgTranslateAnim.setFillEnabled(true);
			bgTranslateAnim.setRepeatCount(0);
			bgTranslateAnim.setInterpolator(new LinearInterpolator());
			currentFocusIndex = to;
			indicatorView.startAnimation(bgTranslateAnim);
		} else if (from == 1 && to == 3) {
			translateX = personBtn.getLeft() - topicBtn.getLeft();
			bgTranslateAnim = new TranslateAnimation(0, translateX, 0,
					translateY);
			bgTranslateAnim.setAnimationListener(bgAnimListener);
			bgTranslateAnim.setDuration(200);
			bgTranslateAnim.setFillAfter(true);
			bgTranslateAnim.setFillEnabled(true);
			bgTranslateAnim.setRepeatCount(0);
			bgTranslateAnim.setInterpolator(new LinearInterpolator());
			currentFocusIndex = to;
			indicatorView.startAnimation(bgTranslateAnim);
		}

	}

	public int getCurrentIndex() {
		return currentFocusIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		// Sets the index without moving the highlight or changing images; resetFocusBgPosition
		// does both.
		this.currentFocusIndex = currentIndex;
	}

	public int getCurrentSelectIndex() {
		return currentSelectIndex;
	}

	public void setCurrentSelectIndex(int currentSelectIndex) {
		this.currentSelectIndex = currentSelectIndex;
	}

	public boolean getFocused() {
		// Returns the field, not View.hasFocus().
		return hasFocus;
	}

	/**
	 * Plain classes with empty callbacks, for callers to subclass and override.
	 */
	public static class OnStripClickedListener {
		public void onStripClick() {

		}
	}

	public static class OnStripMoveListener {
		public void onStripMove(int index) {

		}
	}
}
