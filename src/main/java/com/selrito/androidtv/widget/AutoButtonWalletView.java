/*
 * Builds one wallet list tile on top of CommonCustomView. initView inflates the tile layout and
 * caches its child views, so it must run before bindData, which fills those views from a
 * WalletItemData and stamps the tile with its list position. zoomOut shows the focus frame and
 * enlarges the image container, while zoomIn hides the frame and drops the enlargement.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.WalletItemData;
import com.selrito.androidtv.util.CalculationUtility;
import com.selrito.androidtv.util.ViewIdGenerator;
import com.syvivel.beauty.R;

public class AutoButtonWalletView extends CommonCustomView {

	private RelativeLayout contentContainer;
	private ImageView mFocusImage;
	private ImageView mContentImageView;
	private TextView money, comeType, validTime;

	public AutoButtonWalletView(Context context) {
		super(context);
	}

	public AutoButtonWalletView bindData(WalletItemData itemData, int position) {
		ImageLoader.getInstance().displayImage(itemData.getImage(),
				mContentImageView, AppContext.roundedLoadingOption);

		// Shows the full amount unless a positive remainder below it is left: with amount 100, a
		// remainder of 30 gives "余30", while a remainder of 0, 100 or 150 gives "100", and a
		// negative remainder also gives the amount.
		if (itemData.getAmountLeft() >= 0) {
			if(itemData.getAmountLeft() == 0 || itemData.getAmountLeft() >= itemData.getAmount()){
				money.setText(itemData.getAmount() + "");
			}else{
				money.setText("余" + itemData.getAmountLeft());
			}
		}else{
			money.setText(itemData.getAmount() + "");
		}
		
		comeType.setText(itemData.getName());
		
		// Appending "" turns a null time string into the text "null" instead of throwing; HTML
		// breaks become newlines and hyphens become dots.
		String limitTime = (itemData.getTimeStr()+"").replace("<br>", "\n").replace("-", ".");
		long getlastday = CalculationUtility.getDay(itemData.getTime());
		// The countdown line is added only when the remainder is not -1, isUsed is not "1" and the
		// CalculationUtility.getDay count is not negative; a count of 3 appends "还有3天过期" and a
		// count of 0 appends "今天过期".
		if(itemData.getAmountLeft() != -1 && !itemData.isUsed().equals("1") && getlastday >= 0){
			if(getlastday == 0){
				limitTime += "\n今天过期";
			}else{
				limitTime += "\n还有"+getlastday+"天过期";
			}
		}
		
		validTime.setText(limitTime);

		// The tag carries the list position, and each bind replaces the id set in initView with a
		// fresh one.
		setTag(position);
		setId(ViewIdGenerator.generateViewId());
		return this;
	}

	@Override
	public void initView(Context context) {
		View viewRoot = LayoutInflater.from(context).inflate(
				R.layout.wallet_list_item_layout, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentContainer = (RelativeLayout) viewRoot
				.findViewById(R.id.wallet_image_container);
		mFocusImage = (ImageView) viewRoot.findViewById(R.id.image_view_focus);
		mContentImageView = (ImageView) viewRoot
				.findViewById(R.id.wallet_item_image_view);
		money = (TextView) viewRoot.findViewById(R.id.money);
		comeType = (TextView) viewRoot.findViewById(R.id.come_type);
		validTime = (TextView) viewRoot.findViewById(R.id.valid_time);
		setFocusable(true);
		addView(viewRoot, lp);

		setClipChildren(false);
		setClipToPadding(false);

		setId(ViewIdGenerator.generateViewId());
	}

	@Override
	public void zoomIn() {
		mFocusImage.setVisibility(View.GONE);
		contentContainer.clearAnimation();
	}

	@Override
	public void zoomOut() {
		mFocusImage.setVisibility(View.VISIBLE);
		// The scale animation is held in an inherited field, built once and reused; it grows the
		// container from 1.0 to 1.1 about its centre in 100 ms, and fillAfter keeps it enlarged
		// until zoomIn clears it.
		if (scaleBigAnimation1 == null) {
			scaleBigAnimation1 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBigAnimation1.setDuration(100);
			scaleBigAnimation1.setFillAfter(true);
			scaleBigAnimation1.setRepeatCount(0);
		}
		contentContainer.startAnimation(scaleBigAnimation1);
	}
}
