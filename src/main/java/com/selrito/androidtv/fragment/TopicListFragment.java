/*
 * Shows a fixed grid of 16 topic tiles whose order comes from a colon-separated ID string held by
 * AppContext. Each tile gets its icon and bottom drawable by topic ID, and clicking one opens a
 * TopicFragment for that ID, logs a "category" event, and remembers the tile's index. When the
 * view is built again on the same instance, focus returns to that tile. A non-blank urgent notice
 * from MainActivity scrolls as a marquee, and a blank one is hidden.
 */
package com.selrito.androidtv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.widget.MarqueeScrollTextView;
import com.selrito.androidtv.widget.ZoomImageView;
import com.syvivel.beauty.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 频道列表页
 */
public class TopicListFragment extends CommonFragment implements View.OnClickListener {

	private final String TAG = "ATV_TopicListFragment";

	private View topicListFragmentView = null;
	private MarqueeScrollTextView urgentNotice;
	/**
	 * This list is a field that outlives the view, so onCreateView clears it before refilling.
	 * Without the clear, each rebuild would append 16 more views, and indices 0–15 would still
	 * point at the old ones.
	 */
	private ArrayList<ZoomImageView> topicViewList = new ArrayList<ZoomImageView>();
	private int focusedIndex = 0;

	public TopicListFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		topicListFragmentView = super.onCreateView(inflater, container, savedInstanceState,
				R.layout.fragment_topic_list_layout);
		setCurrentTag(TAG);
		if (isPopRemove()) {
			return topicListFragmentView;
		}
		String currentTopicIDs = AppContext.getInstance().getTopicIDs();
		// For example, "3:1:7:..." splits into ["3", "1", "7", ...]. The loop reads entries 0–15,
		// so the string needs at least 16 numeric entries, and fewer throws
		// ArrayIndexOutOfBoundsException.
		String[] topicIDItems = currentTopicIDs.split(":");

		topicViewList.clear();
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic1));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic2));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic3));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic4));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic5));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic6));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic7));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic8));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic9));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic10));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic11));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic12));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic13));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic14));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic15));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic16));
		for (int i = 0; i < 16; i++) {
			// IDs are 1-based, so ID "3" selects entry 2 of topicIcons and topicBottomDrawables.
			int topicID = Integer.parseInt(topicIDItems[i]) - 1;
			topicViewList.get(i).setTopicIcon(ImageUtility.topicIcons[topicID]);
			topicViewList.get(i).setTopicBottom(ImageUtility.topicBottomDrawables[topicID]);
			// The untagged slot holds the ID string that onClick reads. The keyed slot holds the
			// tile's position, used to restore focus.
			topicViewList.get(i).setTag(topicIDItems[i]); // item ID
			topicViewList.get(i).setTag(R.id.topic_item_index, i); // item index
			topicViewList.get(i).setOnClickListener(this);
		}
		// Tiles at list positions 0–3 send D-pad up to the strip, and the strip's down target is
		// set to tile 0.
		topicViewList.get(0).setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
		topicViewList.get(1).setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
		topicViewList.get(2).setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
		topicViewList.get(3).setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());

		((MainActivity) getActivity()).getStrip().setNextFocusDownId(topicViewList.get(0).getId());
		urgentNotice = (MarqueeScrollTextView) topicListFragmentView.findViewById(R.id.urgent_notice);
		String noticeStr = ((MainActivity) getActivity()).getUrgentNotifyData();
		// A null or whitespace-only notice hides the view with GONE, so it takes no space.
		if (noticeStr != null && noticeStr.trim().length() > 0) {
			urgentNotice.setText(noticeStr);
			urgentNotice.setVisibility(View.VISIBLE);
			// The marquee starts 3000 ms after the view is built, not at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					urgentNotice.startMarquee();
				}
			}, 3000);
		} else {
			urgentNotice.setVisibility(View.GONE);
		}

		// Focus is restored after 200 ms, and only when a tile other than the first was clicked
		// earlier.
		if (focusedIndex != 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					topicViewList.get(focusedIndex).requestFocus();
				}
			}, 200);
		}
		return topicListFragmentView;
	}

	@Override
	public void onClick(View v) {
		TopicFragment topicFragment = new TopicFragment();
		Bundle args = new Bundle();
		args.putString("from_tab_name", TAG);
		args.putString("topic_id", (String) v.getTag());
		topicFragment.setArguments(args);
		TabManager.changeTab(getActivity(), "ATV_TopicFragment", topicFragment, true);
		
		HashMap<String,String> m = new HashMap<String,String>();
		// The topic name is looked up 1-based from the tile's ID string, in the same way
		// TopicFragment titles its page.
		m.put("name", AppContext.topicNames[Integer.parseInt((String) v.getTag())-1]);
		m.put("pid", (String) v.getTag());
		MobclickAgent.onEventValue(getActivity(), "category", m, 1);
		// The index is saved after the tab switch. A later onCreateView on this instance uses it
		// to refocus the same tile.
		focusedIndex = (Integer) v.getTag(R.id.topic_item_index);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(this.getClass().getName());
		super.onPause();
	}
}
