/*
 * Shows the user's recent playback records in a horizontal list and lets the user open a record or
 * delete it. onCreate and pageRefresh both set the user label, then call getRecentHistory. That
 * fetches the records on a worker thread and posts them to a Handler built on the calling thread,
 * which replaces recentList and calls initRecentData to switch between the list and the
 * empty-state image. Item clicks either open ProgramDetailActivity or, in delete mode, call
 * deleteRecentRecord. After the delete succeeds, it removes the item from recentList and the
 * adapter and moves focus to a neighbour.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.adapter.RecentItemAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.RecentItemData;
import com.selrito.androidtv.entity.RecentRecordData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.ZoneRecyclerView;
import com.syvivel.beauty.R;

import java.util.ArrayList;

/**
 * 最近播放记录页
 */
@SuppressLint("HandlerLeak")
public class RecentHistoryActivity extends CommonActivity {

	private final String TAG = "ATV_" + RecentHistoryActivity.class.getSimpleName();

	private RecentItemAdapter adapter;

	private ZoneRecyclerView recyclerView;

	/**
	 * Each successful fetch replaces this reference, so initRecentData must pass the new list to
	 * the adapter through setRecentList before notifying.
	 */
	private ArrayList<RecentItemData> recentList = new ArrayList<RecentItemData>();

	private ImageView noRecords;

	private RelativeLayout recordsContainer;

	private TextView userNameViewRecent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_layout);
		setBackground();

		noRecords = (ImageView) findViewById(R.id.no_recent_history);
		recordsContainer = (RelativeLayout) findViewById(R.id.recent_history_container);
		userNameViewRecent = (TextView) findViewById(R.id.person_recent_user_name);

		// Without OTT login the label shows the token. Otherwise an account user name is shown
		// only when it is 11 characters long and the session is not anonymous; a null or
		// 10-character name falls back to "匿名用户".
		if (false == AppContext.isNeedOTTLogin()) {
			userNameViewRecent.setText(AppContext.getsToken());
		} else {
			String mobileNo = AppContext.getInstance().getAccountData().getUserName();
			userNameViewRecent.setText((AppContext.isAnon()) ? "匿名用户" : (mobileNo != null && mobileNo.length() == 11 ? mobileNo : "匿名用户"));
		}

		recyclerView = (ZoneRecyclerView) findViewById(R.id.recent_list_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new RecentItemAdapter(this, recentList);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnItemClickListener(new ZoneRecyclerView.onItemClickListener() {
			@Override
			public void onItemClicked(View view, boolean deleteMode) {
				super.onItemClicked(view, deleteMode);
				// The clicked item view carries its program id and source column id as tags, and
				// both branches below use them.
				int program_id = (Integer) view.getTag(R.id.program_id);
				String columnID = (String) view.getTag(R.id.from_column_id);
				if (deleteMode) {
					int at = 0;
					// The adapter position is found by matching the program id against recentList,
					// stopping at the first match.
					for (int i = 0; i < recentList.size(); i++) {
						if (program_id == recentList.get(i).getProgramID()) {
							at = i;
							break;
						}
					}
					deleteRecentRecord(at, program_id, view);
				} else {
					ProgramDetailActivity.actionStart(RecentHistoryActivity.this, program_id, columnID);
				}
			}
		});
		getRecentHistory();
	}

	/**
	 * Runs on the main thread after a successful fetch. An empty list shows the no-records image
	 * instead of the list container.
	 */
	protected void initRecentData() {
		if (recentList.size() > 0) {
			noRecords.setVisibility(View.GONE);
			recordsContainer.setVisibility(View.VISIBLE);
			adapter.setRecentList(recentList);
			adapter.notifyDataSetChanged();
			recyclerView.setForceFocused(false);
		} else {
			recordsContainer.setVisibility(View.GONE);
			noRecords.setVisibility(View.VISIBLE);
		}
	}

	private void getRecentHistory() {
		showProgess();
		// The Handler is created on the thread that calls this method, so handleMessage touches
		// the views and recentList there. what == 0 carries a RecentRecordData; any other code
		// carries an error string.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					recentList.clear();
					RecentRecordData recentData = (RecentRecordData) msg.obj;
					recentList = recentData.getRecentList();

					initRecentData();

				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(RecentHistoryActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				RecentRecordData recentData = ac.getRecentRecordData();
				// The server return code is reused as the message code, so 0 is the only value
				// treated as success.
				msg.what = recentData.getReturnCode();
				if (recentData.getReturnCode() == 0) {
					msg.obj = recentData;
				} else {
					msg.obj = recentData.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * index is the adapter position to remove, id is the program sent to the server, and nextFocus
	 * is the clicked view used to find where focus goes next.
	 */
	private void deleteRecentRecord(final int index, final int id, final View nextFocus) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					recentList.remove(index);
					// The neighbour is searched before notifyItemRemoved, while the clicked view
					// is still in place. Right is tried first and then left, so deleting the
					// rightmost item moves focus to its left neighbour.
					View nextFocused = nextFocus.focusSearch(View.FOCUS_RIGHT);
					if (nextFocused == null) {
						nextFocused = nextFocus.focusSearch(View.FOCUS_LEFT);
					}
					adapter.notifyItemRemoved(index);
					if (nextFocused != null)
						nextFocused.requestFocus();

					// Deleting the last remaining record switches to the empty-state image without
					// a refetch.
					if (recentList.size() <= 0) {
						recordsContainer.setVisibility(View.GONE);
						noRecords.setVisibility(View.VISIBLE);
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(RecentHistoryActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CommonEntity deleteResult = ac.deleteRecentRecordData(id);
				msg.what = deleteResult.getReturnCode();
				if (deleteResult.getReturnCode() == 0) {
					msg.obj = deleteResult;
				} else {
					msg.obj = deleteResult.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void pageRefresh() {
		super.pageRefresh();
		// This repeats the label rule from onCreate so that an account change is reflected, then
		// the history is reloaded.
		if (false == AppContext.isNeedOTTLogin()) {
			userNameViewRecent.setText(AppContext.getsToken());
		} else {
			String mobileNo = AppContext.getInstance().getAccountData().getUserName();
			userNameViewRecent.setText((AppContext.isAnon()) ? "匿名用户" : (mobileNo != null && mobileNo.length() == 11 ? mobileNo : "匿名用户"));
		}
		getRecentHistory();
	}

	@Override
	protected void onPause() {
		// The page-end event pairs with onPageStart in onResume for Umeng page statistics.
		MobclickAgent.onPageEnd(this.getClass().getName());
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		super.onResume();
	}
}
