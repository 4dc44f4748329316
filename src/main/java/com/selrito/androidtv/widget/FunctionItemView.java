/*
 * Focusable tile that holds a single image and a focus frame from an inflated layout. Gaining
 * focus moves it to the front, shows the frame and sets its scale to 1.1 at once through view
 * properties rather than an animation. Losing focus hides the frame and resets the scale to 1.0.
 * The image comes from a URL through Universal Image Loader in bindData, or from a drawable
 * resource in setImageData.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.entity.HotspotItemData;
import com.syvivel.beauty.R;

public class FunctionItemView extends RelativeLayout{
	private static final String TAG = "ATV_ColorfulItemView";
	private ImageView mFocusImage;
	private ImageView itemIcon;

	public FunctionItemView(Context context) {
		super(context);
		init(context, null);
	}

	public FunctionItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public FunctionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	protected void init(Context context, AttributeSet attrs){
	    View viewRoot = LayoutInflater.from(context).inflate(R.layout.function_item_layout, null);
	    mFocusImage = (ImageView)viewRoot.findViewById(R.id.image_view_focus);
	    itemIcon = (ImageView)viewRoot.findViewById(R.id.image_view_icon);

	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    setFocusable(true);
	    // With clipping off, children can draw outside the tile's own bounds.
	    setClipChildren(false);
	    setClipToPadding(false);
	    addView(viewRoot, lp);
	}
	
	@Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // Putting the tile last in its parent makes the enlarged tile draw over its
            // neighbours, and the root relayout and redraw apply that order.
            bringToFront();
            getRootView().requestLayout();
            getRootView().invalidate();
            
            mFocusImage.setVisibility(View.VISIBLE);
            this.setScaleX(1.1f);
            this.setScaleY(1.1f);
            
        } else {
            // Any animation on the frame is cleared before the frame is hidden with GONE, which
            // also drops its layout space.
            mFocusImage.clearAnimation();
            mFocusImage.setVisibility(View.GONE);
            this.setScaleX(1.0f);
            this.setScaleY(1.0f);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
	
	public void bindData(HotspotItemData itemData, DisplayImageOptions options){
		// Loading runs asynchronously through the shared ImageLoader, and the caller's options
		// decide caching and placeholders.
		ImageLoader.getInstance().displayImage(itemData.getImageURL(), itemIcon, options);
	}
	
	public void setImageData(int imageResId){
		itemIcon.setImageResource(imageResId);
	}
}
