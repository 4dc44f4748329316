/*
 * A focusable tile for one product: an icon, a name and keywords on a coloured background.
 * bindData fills it from a ProductItemData. On focus it comes to the front, shows its focus image
 * and keywords and grows by 10 percent about its centre; on focus loss it hides them and goes back
 * to normal size.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.util.ImageUtility;
import com.syvivel.beauty.R;

public class ProductPakageView extends RelativeLayout {
	private final String TAG = "ATV_ProductPakageView";
	private ImageView themeIcon;
	private TextView productNameView;
	private TextView keywordsView;
	private ProductItemData itemData;
	private ImageView bgFocusImage;
	private RelativeLayout contentContainer;
	private Context mContext;

	private Animation scaleBigAnimation;

	public ProductPakageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.initView(context, attrs);
	}



	public ProductPakageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.initView(context, attrs);
	}

	public ProductPakageView(Context context) {
		super(context);
		mContext = context;
		this.initView(context, null);
	}

	/**
	 * Inflated with no parent, so the XML root's own layout params are not used and the
	 * MATCH_PARENT params below apply when it is added. Clipping is turned off so the enlarged
	 * focused tile can draw past its bounds.
	 */
	private void initView(Context context, Object attrs) {

		View viewRoot = LayoutInflater.from(context).inflate(
				R.layout.order_item_view_layout, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		themeIcon = (ImageView) viewRoot.findViewById(R.id.theme_icon_view);
		productNameView = (TextView) viewRoot
				.findViewById(R.id.theme_package_name);
		keywordsView = (TextView) viewRoot.findViewById(R.id.product_keywords);
		bgFocusImage = (ImageView) viewRoot.findViewById(R.id.item_bg_focus);
		contentContainer = (RelativeLayout) viewRoot
				.findViewById(R.id.item_content_container);
		this.setFocusable(true);

		this.setClipChildren(false);
		this.setClipToPadding(false);

		this.addView(viewRoot, lp);

	}

	public void bindData(ProductItemData itemData) {

		int singleWidth = (int) getResources().getDimension(
				R.dimen.order_package_item_icon);
		int marginTop = (int) getResources().getDimension(
				R.dimen.order_package_item_icon_top);
		// Product ID "2" gets the larger icon size and top margin; other IDs keep the icon's
		// params from the XML.
		if ("2".equals(itemData.getProductID())) {
			singleWidth = (int) getResources().getDimension(
					R.dimen.order_package_item_big_icon);
			marginTop = (int) getResources().getDimension(
					R.dimen.order_package_item_big_icon_top);
			RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(
					singleWidth, singleWidth);
			ilp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ilp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ilp.topMargin = marginTop;

			themeIcon.setLayoutParams(ilp);
		}
		this.productNameView.setText(itemData.getProductName());
		this.keywordsView.setText(itemData.getKeyWords());

		// The container's background must be a GradientDrawable for this cast. Mutated, so the
		// colour stays this tile's and not the state shared by every tile's background.
		GradientDrawable myGrad = (GradientDrawable) contentContainer.getBackground().mutate();

		// The icon index is the numeric ID minus 2, e.g. ID "2" gives index 0 and "5" gives 3, so
		// IDs must be decimal integers from 2 up to the array's length plus 1.
		this.themeIcon.setImageResource(ImageUtility.topicIocnDrawables[Integer
				.parseInt(itemData.getProductID()) - 2]);
		// The colour is stored without its '#', e.g. "FF8800" becomes "#FF8800" before parsing.
		myGrad.setColor(Color.parseColor("#"+itemData.getBgColor()));
		// The product ID is also kept as the view tag, so it can be read from the view itself.
		this.setTag(itemData.getProductID());
		this.itemData = itemData;
	}

	public ProductItemData getItemData() {
		return itemData;
	}

	public void setItemData(ProductItemData itemData) {
		this.itemData = itemData;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

		// bringToFront keeps the enlarged tile drawn over its neighbours. The scale animation is
		// built once and then reused; fill after holds the 1.1 size until clearAnimation runs on
		// focus loss.
		if (gainFocus) {
			this.bringToFront();
			getRootView().requestLayout();
			getRootView().invalidate();
			this.bgFocusImage.setVisibility(ImageView.VISIBLE);
			this.keywordsView.setVisibility(ImageView.VISIBLE);
			if (scaleBigAnimation == null) {
				scaleBigAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleBigAnimation.setDuration(100);
				scaleBigAnimation.setFillAfter(true);
				scaleBigAnimation.setRepeatCount(0);
			}
			keywordsView.invalidate();
			keywordsView.requestLayout();
			this.startAnimation(scaleBigAnimation);
			keywordsView.setSelected(true);
		} else {
			keywordsView.setSelected(false);
			this.bgFocusImage.setVisibility(ImageView.INVISIBLE);
			this.keywordsView.setVisibility(ImageView.INVISIBLE);
			this.clearAnimation();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
}
