/*
 * Focusable RelativeLayout that wraps an inflated tile and takes its icon, title, description and
 * background from XML attributes. init reads those attributes once, applies them to the inflated
 * children and adds the layout as the only child. Gaining focus moves the tile to the front, shows
 * its focus frame and grows it by a tenth about its centre; losing focus hides the frame and
 * undoes the growth.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.beauty.R;

public class ColorfulItemView extends RelativeLayout {
	private TextView itemText;
	private TextView descView;
	private ImageView mFocusImage;
	private ImageView itemIcon;
	private RelativeLayout contentContainer;
	private Animation scaleBigAnimation;
	private String textString;
	private String description;
	private int backgroundColor;
	private int iconImage;

	public ColorfulItemView(Context context) {
		super(context);
		init(context, null);
	}

	public ColorfulItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ColorfulItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	protected void init(Context context, AttributeSet attrs){
		// Attributes are read by index: 0 icon, 1 text, 2 background, 3 description. A missing
		// text or description falls back to the empty string resource and a missing icon or
		// background to the white colour resource. With null attrs, as from the one-argument
		// constructor, every value takes its default.
		TypedArray typeList = context.obtainStyledAttributes(attrs, R.styleable.colorfulItemView);
		textString = context.getString(typeList.getResourceId(1, R.string.empty_string));
		description = context.getString(typeList.getResourceId(3, R.string.empty_string));
		backgroundColor = typeList.getResourceId(2, R.color.white);
		iconImage = typeList.getResourceId(0, R.color.white);
		// Every value is copied into a field before recycle, so the array is not read again
		// afterwards.
		typeList.recycle();
	    View viewRoot = LayoutInflater.from(context).inflate(R.layout.colorful_item_layout, null);
	    contentContainer = (RelativeLayout)viewRoot.findViewById(R.id.item_content_container);
	    contentContainer.setBackgroundResource(backgroundColor);
	    mFocusImage = (ImageView)viewRoot.findViewById(R.id.image_view_focus);
	    itemIcon = (ImageView)viewRoot.findViewById(R.id.image_view_icon);
	    itemIcon.setImageResource(iconImage);
	    itemText = (TextView)viewRoot.findViewById(R.id.item_text);
	    itemText.setText(textString);
	    descView = (TextView)viewRoot.findViewById(R.id.item_description);
	    descView.setText(description);
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    setFocusable(true);
	    // Turning clipping off lets the content scaled to 1.1 draw past the tile's bounds.
	    setClipChildren(false);
	    setClipToPadding(false);
	    addView(viewRoot, lp);
	}
	
	@Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // bringToFront puts this tile last in its parent so the enlarged tile draws over its
            // neighbours, and the root relayout and redraw apply that new order.
            bringToFront();
            getRootView().requestLayout();
            getRootView().invalidate();
            
            mFocusImage.setVisibility(View.VISIBLE);
            
            // The animation is created on the first focus and reused after that. It scales from
            // 1.0 to 1.1 about the centre in 100 ms, and fillAfter keeps the tile enlarged until
            // clearAnimation runs on blur.
            if (scaleBigAnimation == null) {
            	scaleBigAnimation = new ScaleAnimation(
            			1.0f, 1.1f, 1.0f, 1.1f, 
            			Animation.RELATIVE_TO_SELF, 0.5f,
            			Animation.RELATIVE_TO_SELF, 0.5f);
            	scaleBigAnimation.setDuration(100);
            	scaleBigAnimation.setFillAfter(true);
            	scaleBigAnimation.setRepeatCount(0);
            }
            startAnimation(scaleBigAnimation);
        } else {
            // INVISIBLE keeps the frame's space in the layout, so losing focus does not shift the
            // tile's contents.
            mFocusImage.setVisibility(View.INVISIBLE);
            clearAnimation();
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
	
	public void setItemText(String content){
		itemText.setText(content);
	}
	
	public String getItemText(){
		return itemText.getText().toString();
	}
	
	public void setImageIcon(int image){
		itemIcon.setImageResource(image);
	}
}
