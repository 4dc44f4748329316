/*
 * Loads the programs related to one program and shows them as a focusable horizontal row; clicking
 * an item opens that program's detail page. onCreate reads the program and column ids from the
 * intent, sizes the row, and calls getRelatedList. That fetches the list on a worker thread and
 * hands it to a Handler built on the calling thread, which stores it in relatedList and builds the
 * item views in initRelatedContent. The click listener and the item views share relatedList by
 * index.
 */
package com.selrito.androidtv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.ProgramRelatedData;
import com.selrito.androidtv.entity.ProgramRelatedItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.HorizontalSingleLayout;
import com.selrito.androidtv.widget.ProgramItemView;
import com.syvivel.beauty.R;

import java.util.ArrayList;

/**
 * 播放相关推荐全屏列表页
 */
public class RelatedActivity extends CommonActivity {

	/**
	 * Both ids arrive as intent strings. columnID is also passed on to each detail page opened
	 * from this list.
	 */
	private String columnID, programID;
	
	private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();

	private HorizontalSingleLayout relatedListLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_layout);
		setBackground();

		programID = getIntent().getStringExtra("program_id");
		columnID = getIntent().getStringExtra("column_id");

		relatedListLayout = (HorizontalSingleLayout) findViewById(R.id.program_related_list);
		relatedListLayout.setItemWidth(getResources().getDimensionPixelSize(R.dimen.related_item_width));
		relatedListLayout.setItemLeft(getResources().getDimensionPixelSize(R.dimen.favorite_item_left));
		relatedListLayout.setScrollStartIndex(3);
		relatedListLayout.setDividerGap(getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_20));
		relatedListLayout.OnItemClickedListener(new HorizontalSingleLayout.onItemClickListener() {
			@Override
			public void onItemImageClicked(View image) {
				// The image tag is read as an index into relatedList, matching the index given to
				// bindData when the item was built.
				int clickedTag = (Integer) image.getTag();
				ProgramDetailActivity.actionStart(RelatedActivity.this, relatedList.get(clickedTag).getRelatedID(), columnID);
			}
		});
		getRelatedList();
	}

	/**
	 * Each new item is linked to the previous one with left and right focus ids so the D-pad moves
	 * along the row. With three items, item 0's right goes to item 1, and item 1's left goes back
	 * to item 0 while its right goes to item 2.
	 */
	protected void initRelatedContent() {
		ProgramItemView lastItem = null;
		for (int i = 0; i < relatedList.size(); i++) {
			ProgramItemView item = new ProgramItemView(this).bindData(relatedList.get(i), i);
			if (lastItem != null) {
				lastItem.setNextFocusRightId(item.getId());
				item.setNextFocusLeftId(lastItem.getId());
			}
			lastItem = item;
			relatedListLayout.addItemView(item);
		}
		if (null != relatedList && relatedList.size() > 0) {
			// The first item receives focus after a 100 ms post instead of during the loop that
			// adds the views.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					relatedListLayout.getChildAt(0).requestFocus();
				}
			}, 100);
		}
	}

	private void getRelatedList() {
		showProgess();
		// Handler on the calling thread: what == 0 carries a ProgramRelatedData, and any other
		// code carries the server's error text for the dialog.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					ProgramRelatedData relatedData = (ProgramRelatedData) msg.obj;
					relatedList = relatedData.getRelatedList();
					initRelatedContent();
					
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(RelatedActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				// The network call runs on this worker thread; only the Message crosses back to
				// the Handler.
				ProgramRelatedData relatedData = ac.getRelatedList(programID, columnID);
				msg.what = relatedData.getReturnCode();
				if (relatedData.getReturnCode() == 0) {
					msg.obj = relatedData;
				} else {
					msg.obj = relatedData.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	protected void onPause() {
		// The Umeng page-end event pairs with onPageStart in onResume.
		MobclickAgent.onPageEnd(this.getClass().getName());
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		super.onResume();
	}
}
