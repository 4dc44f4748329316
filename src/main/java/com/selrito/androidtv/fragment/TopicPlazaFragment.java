/*
 * Shows a grid of sixteen topic tiles and opens a program list for the topic the user picks.
 * onCreateView collects the tiles in layout order and links their focus to the main activity's
 * strip. It then either fetches the topic list on a background thread or, when the shared
 * AppContext.topicList already holds items, paints those at once. When tiles are filled from that
 * list, tile i shows entry i, which is what lets focusTheItem find a tile by topic ID. Each tile's
 * tag carries its topic ID for onClick, and every other method indexes the tiles, so onCreateView
 * must run first.
 */
package com.selrito.androidtv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.TopicItemData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.widget.ZoomImageView;
import com.syvivel.beauty.R;

import java.util.ArrayList;

public class TopicPlazaFragment extends CommonFragment implements View.OnClickListener {
	private final String TAG = "ATV_" + TopicPlazaFragment.class.getSimpleName();
	private View mainFragmentView = null;
	/**
	 * Holds the sixteen tiles in layout order; later steps index it from 0 to 15, so it must be
	 * filled before anything else touches it.
	 */
	private ArrayList<ZoomImageView> topicViewList = new ArrayList<ZoomImageView>();
	
	public TopicPlazaFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainFragmentView = super.onCreateView(inflater, container, savedInstanceState,
				R.layout.fragment_topic_plaza_layout);
		// Cleared first because the view can be created again for the same fragment; without this,
		// a second pass would append sixteen more tiles while indexes 0 to 15 still pointed at the
		// old views.
		topicViewList.clear();
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic1));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic2));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic3));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic4));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic5));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic6));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic7));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic8));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic9));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic10));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic11));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic12));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic13));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic14));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic15));
		topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic16));

		for (int i = 0; i < 16; ++i) {
			topicViewList.get(i).setOnClickListener(TopicPlazaFragment.this);
		}
		
		// Only the first four tiles move focus up to the strip, and the strip moves down to tile
		// 0, linking the strip and the grid both ways.
		topicViewList.get(0).setNextFocusUpId(MainActivity.strip.getId());
		topicViewList.get(1).setNextFocusUpId(MainActivity.strip.getId());
		topicViewList.get(2).setNextFocusUpId(MainActivity.strip.getId());
		topicViewList.get(3).setNextFocusUpId(MainActivity.strip.getId());
		
		MainActivity.strip.setNextFocusDownId(topicViewList.get(0).getId());
		
		// The list is kept in AppContext, so a fragment created later reuses it without fetching
		// again.
		if (AppContext.topicList.size() == 0) {
			getTopicList();
		} else {
			refreshTopicList();
		}
		leftView = topicViewList.get(0);
		defautDownFocusView = topicViewList.get(0);
		rightView = topicViewList.get(15);
		return mainFragmentView;
	}
	
	private void getTopicList() {
		// Created on the calling thread, the main thread during onCreateView, so handleMessage
		// runs there and may touch views; the worker thread only builds and posts the message.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Split before the branch but read only by the built-in fallback, which needs at
				// least sixteen colon-separated IDs, each from 1 to 16.
				String[] topicIDs = AppContext.getInstance().getTopicIDs().split(":");
				if (msg.what == 0) {
					String topicIDString = "";
					ArrayList<TopicItemData> topicList = ((TopicListData) msg.obj).getItemList();
					AppContext.topicList = topicList;
					for (TopicItemData item : topicList) {
						topicIDString += item.getId() + ":";
					}
					// Drops the trailing colon; the list cannot be empty here because what is 0
					// only when it has items, so IDs 3, 7 and 12 are stored as 3:7:12.
					topicIDString = topicIDString.substring(0, topicIDString.length() - 1);
					AppContext.getInstance().setTopicIDs(topicIDString);
					refreshTopicList();
				} else {
					// 网络获取失败时先用本地缓存的专题列表，再退回内置图标
					TopicListData topicData = TopicListData.paserjson(ConfigUtility.readTopicList(AppContext.getInstance()), false);
					if (topicData == null || topicData.getItemList().size() <= 0) {
						for (int i = 0; i < 16; ++i) {
							// Stored IDs are one-based: ID 3 gives index 2, the third entry of
							// both built-in drawable arrays, which share one order.
							int topicID = Integer.parseInt(topicIDs[i]) - 1;
							topicViewList.get(i).setTopicIcon(ImageUtility.topicIcons[topicID]);
							topicViewList.get(i).setTopicBottom(ImageUtility.topicBottomDrawables[topicID]);
							// The tag is the ID string, which onClick casts and passes on.
							topicViewList.get(i).setTag(topicIDs[i]);
							topicViewList.get(i).setTag(R.id.topic_item_index, i);
						}
					} else {
						AppContext.topicList = topicData.getItemList();
						refreshTopicList();
					}
				}
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				
				AppContext ac = AppContext.getInstance();
				TopicListData topicData = ac.getTopicList();
				
				// Success needs code 0 and at least one item; code 0 with an empty list becomes
				// what 1 so it still takes the failure branch, and any other code becomes what
				// directly, with the server message as obj.
				if (topicData.getReturnCode() == 0 && topicData.getItemList().size() > 0) {
					msg.what = 0;
					msg.obj = topicData;
				} else {
					msg.what = topicData.getReturnCode() == 0 ? 1 : topicData.getReturnCode();
					msg.obj = topicData.getReturnMsg();
				}
				
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	protected void refreshTopicList() {
		int i = 0;
		for (TopicItemData item : AppContext.topicList) {
			// At most 16 items are shown because of the break below; with fewer items, the
			// remaining tiles keep whatever they showed before.
			topicViewList.get(i).setTopicIcon(AppContext.roundedLoadingOption, item.getImageBackURL());
			topicViewList.get(i).setTopicBottom(AppContext.roundedLoadingOption, item.getImageURL());
			topicViewList.get(i).setTag(item.getId());
			topicViewList.get(i).setTag(R.id.topic_item_index, i);
			++i;
			if (i > 15) {
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// When offline, only a failure dialog is shown and no activity starts.
		if (!AppContext.getInstance().isNetworkConnected()) {
			CommonUtility.showAnyKeyDismissFailedDialog(mActivity, "网络不给力哦，请检查您的网络");
		} else {
		    Intent intent = new Intent(mActivity, ProgramListActivity.class); 
		    // The tag set by refreshTopicList or the fallback must be a String, or this cast
		    // fails.
		    intent.putExtra("current_topic_id", (String) view.getTag()); 
		    startActivity(intent);
		}
	}

	public void focusTheItem(String topicIDToFocus) {
		ZoomImageView focusView = null;
		int i = 0;
		// Walks the shared list in tile order so the match index equals the tile index; the check
		// after each item stops after index 15, matching the sixteen tiles.
		for (TopicItemData item : AppContext.topicList) {
			if (topicIDToFocus.equals(item.getId())) {
				focusView = topicViewList.get(i);
				break;
			}
			if (++i > 15) {
				break;
			}
		}
		// An ID that is not in the list, or lies past the sixteenth item, focuses tile 0 instead.
		if (focusView == null) {
			focusView = topicViewList.get(0);
		}
		focusView.requestFocus();
	}
}
