/*
 * Shows a static about page inside the main activity and keeps D-pad focus inside its scroll
 * container, where up is the only direction that leaves, going back to the activity's strip. It
 * hides a QR image container when the channel ID is "1001". On resume and pause it reports the
 * start and end of the page to MobclickAgent.
 */
package com.selrito.androidtv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.syvivel.beauty.R;

public class AboutFragment extends CommonFragment {

	private final String TAG = "ATV_AboutFragment";

	private View aboutFragmentView = null;
	private ScrollView contentContainer;
	private LinearLayout qrcImageContainer;

	public AboutFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		aboutFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_about_layout);
		setCurrentTag(TAG);
		// When isPopRemove() is true, the view is returned before any lookups or focus wiring, so
		// contentContainer and qrcImageContainer stay unset.
		if (isPopRemove()) {
			return aboutFragmentView;
		}
		contentContainer = (ScrollView) aboutFragmentView.findViewById(R.id.about_scroll_container);
		qrcImageContainer = (LinearLayout) aboutFragmentView.findViewById(R.id.right_image);
		// Pointing down, left and right at the container itself keeps those D-pad presses from
		// moving focus out of it.
		contentContainer.setNextFocusDownId(R.id.about_scroll_container);
		contentContainer.setNextFocusLeftId(R.id.about_scroll_container);
		contentContainer.setNextFocusRightId(R.id.about_scroll_container);
		// Pressing up goes to the strip. The unnumbered line after this sets the strip's own down
		// target to the strip itself.
		contentContainer.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
		((MainActivity) getActivity()).getStrip().setNextFocusDownId(((MainActivity) getActivity()).getStrip().getId());
		if ("1001".equals(AppContext.getChannelID())) {
			// INVISIBLE hides the QR images but keeps their space in the layout, so the rest of
			// the page does not shift.
			qrcImageContainer.setVisibility(View.INVISIBLE);
		}
		return aboutFragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		// onPageEnd is reported before super.onPause(), mirroring onResume, which reports
		// onPageStart after super.onResume().
		MobclickAgent.onPageEnd(this.getClass().getName());
		super.onPause();
	}
}
