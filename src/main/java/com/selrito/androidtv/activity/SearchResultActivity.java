/*
 * Runs a keyword search and shows the results in a grid of six columns, loading further pages as
 * the selection nears the end. onCreate wires the grid, reads the keywords from the intent and
 * requests page 1. Each getSearchData call fetches currentRequestPage on a worker thread, and a
 * Handler on the calling thread appends the rows through initSearchResultListView. The loading and
 * loadFinished flags are shared by the selection listener and that Handler. They keep requests
 * from overlapping and stop paging after a short or empty page. A down-arrow tip animates while
 * more rows remain below.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.adapter.SearchResultAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.SearchProgramData;
import com.selrito.androidtv.entity.SearchProgramListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.ZoneGridView;
import com.syvivel.beauty.R;

import java.util.ArrayList;

/**
 * 搜索电影结果页
 */
@SuppressLint("HandlerLeak")
public class SearchResultActivity extends CommonActivity {

	private final String TAG = "ATV_" + SearchResultActivity.class.getSimpleName();

	private TextView noRecordsView;

	private ZoneGridView resultListView;

	private RelativeLayout resultContainer;

	private ArrayList<SearchProgramData> searchListData = new ArrayList<SearchProgramData>();

	private SearchProgramListData programListData;

	private SearchResultAdapter adapter;

	// 下滑更多提示
	private ImageView downTip;

	/**
	 * A full page is 120 results, which is 20 rows of six. Any page returning fewer than this ends
	 * paging.
	 */
	private static final int REQUEST_PAGE_SIZE = 120;

	/**
	 * This 1-based page number is raised before each follow-up request and read by the worker
	 * thread.
	 */
	private int currentRequestPage = 1;

	private String keyWords;

	/**
	 * Set once a page comes back empty or shorter than REQUEST_PAGE_SIZE; after that no more pages
	 * are requested.
	 */
	private boolean loadFinished = false;
	// 一页请求中，不再请求下一页
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result_layout);
		setBackground();

		resultContainer = (RelativeLayout) findViewById(R.id.search_result_container);
		noRecordsView = (TextView) findViewById(R.id.search_no_data);
		downTip = (ImageView) findViewById(R.id.down_more_tip);
		resultListView = (ZoneGridView) findViewById(R.id.search_result_list);
		/** PauseOnScrollListener ：滚动加载图片 */
		resultListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
		resultListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Both values are 1-based row numbers found by ceiling division by six columns.
				// With 125 results there are 21 rows. Position 101 is row 17, four rows from the
				// end, so nothing loads. Position 107 is row 18, within three rows, so the next
				// page is requested.
				int totalRow = (searchListData.size() % 6 > 0) ? (searchListData.size() / 6 + 1) : (searchListData.size() / 6);
				int currentRow = ((position + 1) % 6 > 0) ? ((position + 1) / 6 + 1) : (position + 1) / 6;
				// The next page is requested once the selection is within 3 rows of the end,
				// unless the last page has already arrived or a page is on its way.
				if (loadFinished == false && !loading && (totalRow - currentRow) <= 3) {
					currentRequestPage += 1;
					getSearchData();
				}
				// The tip is hidden only after all pages have loaded and the selection is on the
				// last row. It is also hidden on the second-to-last row when the selected view's
				// top is less than its own height.
				if (loadFinished && (currentRow == totalRow || ((currentRow == totalRow - 1 && view.getTop() < view.getHeight())))) {
					showDownMoreTip(false);
				} else {
					showDownMoreTip(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProgramDetailActivity.actionStart(SearchResultActivity.this, searchListData.get(position).getProgramID());
			}
		});
		adapter = new SearchResultAdapter(this, searchListData);
		resultListView.setAdapter(adapter);
		resultListView.setClipToPadding(false);
		resultListView.setSelected(true);
		resultListView.setSelection(0);

		keyWords = getIntent().getStringExtra("search_key_words");

		getSearchData();
	}

	/**
	 * Visibility changes and animation calls happen only on a state change, so repeated selections
	 * do not restart the animation.
	 */
	protected void showDownMoreTip(boolean toshow) {
		if (toshow) {
			if (downTip.getVisibility() != View.VISIBLE) {
				downTip.setVisibility(View.VISIBLE);
				CommonUtility.startTipAnimation(downTip, false);
			}
		} else {
			if (downTip.getVisibility() == View.VISIBLE) {
				downTip.clearAnimation();
				downTip.setVisibility(View.GONE);
			}
		}
	}

	private void getSearchData() {
		// Set before the request and cleared in the Handler on both success and failure, so only
		// one page request is pending at a time.
		loading = true;
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				loading = false;
				if (msg.what == 0) {
					programListData = (SearchProgramListData) msg.obj;
					initSearchResultListView(programListData);

				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(SearchResultActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				// keyWords, currentRequestPage and REQUEST_PAGE_SIZE are read here on the worker
				// thread when the request is made.
				SearchProgramListData listData = ac.getSearchProgramList(keyWords, currentRequestPage, REQUEST_PAGE_SIZE);
				msg.what = listData.getReturnCode();
				if (listData.getReturnCode() == 0) {
					msg.obj = listData;
				} else {
					msg.obj = listData.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	protected void initSearchResultListView(SearchProgramListData requestedData) {
		// An empty page ends paging. The no-results view replaces the grid only on page 1, so
		// results already shown stay on later pages.
		if (requestedData == null || programListData.getRow().size() <= 0) {
			loadFinished = true;
			if (currentRequestPage == 1) {
				resultContainer.setVisibility(View.GONE);
				noRecordsView.setVisibility(View.VISIBLE);
			}
			return;
		}

		searchListData.addAll(programListData.getRow());
		// For example, a page of 45 rows is shorter than 120, so it is treated as the last page.
		if (programListData.getRow().size() < REQUEST_PAGE_SIZE) {
			loadFinished = true;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// The tip animation is stopped while paused and restarted in onResume only if the tip is
		// still visible.
		if (downTip.getVisibility() == View.VISIBLE)
			downTip.clearAnimation();
		MobclickAgent.onPageEnd(this.getClass().getName());
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		super.onResume();
		if (downTip.getVisibility() == View.VISIBLE)
			CommonUtility.startTipAnimation(downTip, false);
	}
}
