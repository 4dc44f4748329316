/*
 * Drives a TV search screen made of a text box, a search button and sixteen hot-search labels.
 * Clicking a label or the button opens SearchResultActivity with the chosen words. When the view
 * is created, the code sets D-pad focus links between the input, the button, the labels and the
 * main activity's strip. It then fills the labels from cached words or fetches hot-search data on
 * a worker thread. That thread posts a Message to a Handler made on the calling thread, which
 * replaces wordsList and relabels the views.
 */
package com.selrito.androidtv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.SearchResultActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.HotSearchItem;
import com.selrito.androidtv.entity.HotSearchListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.HotSearchLabelView;
import com.syvivel.beauty.R;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SearchFragment extends CommonFragment implements
		View.OnClickListener {

	private View searchFragmentView = null;

	private EditText searchInputView;

	private Button searchButton;

	/**
	 * Entries follow ids label0 to label15, and each index is also used in bgColors and labels, so
	 * all three must stay the same length.
	 */
	private ArrayList<HotSearchLabelView> hotViewList = new ArrayList<HotSearchLabelView>();

	/**
	 * Kept across view recreation on the same fragment instance, so a non-empty list skips the
	 * network fetch.
	 */
	private ArrayList<HotSearchItem> wordsList = new ArrayList<HotSearchItem>();

	/**
	 * Fallback text, chosen by label index, for any label the server list does not cover.
	 */
	private String[] labels = { "瘦", "肚皮舞", "唱歌", "珠心算", "口才", "扑克", "穴位", "咏春",
			"川菜", "球", "书法", "吉他", "中医", "烧烤", "魔术", "三字经" };

	private int[] bgColors = { R.drawable.hot_search_bg_shape0,
			R.drawable.hot_search_bg_shape1, R.drawable.hot_search_bg_shape2,
			R.drawable.hot_search_bg_shape3, R.drawable.hot_search_bg_shape4,
			R.drawable.hot_search_bg_shape5, R.drawable.hot_search_bg_shape6,
			R.drawable.hot_search_bg_shape7, R.drawable.hot_search_bg_shape8,
			R.drawable.hot_search_bg_shape9, R.drawable.hot_search_bg_shape10,
			R.drawable.hot_search_bg_shape11, R.drawable.hot_search_bg_shape12,
			R.drawable.hot_search_bg_shape13, R.drawable.hot_search_bg_shape14,
			R.drawable.hot_search_bg_shape15, };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		searchFragmentView = super.onCreateView(inflater, container,
				savedInstanceState, R.layout.fragment_search_layout);

		searchInputView = (EditText) searchFragmentView
				.findViewById(R.id.find_input);
		searchButton = (Button) searchFragmentView
				.findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);

		hotViewList.clear();
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label0));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label1));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label2));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label3));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label4));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label5));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label6));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label7));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label8));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label9));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label10));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label11));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label12));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label13));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label14));
		hotViewList.add((HotSearchLabelView) searchFragmentView
				.findViewById(R.id.label15));

		// Indexing bgColors by i throws ArrayIndexOutOfBoundsException if more than sixteen label
		// views are ever added.
		for (int i = 0; i < hotViewList.size(); i++) {
			hotViewList.get(i).setBgColor(bgColors[i]);
			hotViewList.get(i).setOnClickListener(this);
			// Only labels 0 to 7 send up-focus to the input box.
			if (i < 8) {
				hotViewList.get(i).setNextFocusUpId(R.id.find_input);
			}
		}

		// 因为默认焦点是从搜索栏的输入框获得，所以要特别设置该组件下方的焦点为标签
		searchInputView.setNextFocusDownId(hotViewList.get(0).getId());
		// mActivity is cast to MainActivity, so hosting this fragment in any other activity throws
		// ClassCastException.
		searchInputView.setNextFocusUpId(((MainActivity) mActivity).getStrip()
				.getId());
		// Pointing left-focus at itself keeps the D-pad left key on the input box; the button does
		// the same for the right key.
		searchInputView.setNextFocusLeftId(searchInputView.getId());

		searchButton.setNextFocusDownId(hotViewList.get(0).getId());
		searchButton.setNextFocusRightId(searchButton.getId());
		searchButton.setNextFocusUpId(MainActivity.strip.getId());

		// Both fields are inherited from CommonFragment and are set to the input box.
		leftView = searchInputView;
		defautDownFocusView = searchInputView;

		if (wordsList.size() <= 0) {
			getHotSearchData();
		} else {
			intHotSearchViewList();
		}

		return searchFragmentView;
	}

	private void getHotSearchData() {

		final Handler handler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {

				// The list is cleared before the result check, so on failure (what is -2) it stays
				// empty and every label shows its fallback text.
				wordsList.clear();
				if (msg.what == 0) {
					wordsList = ((HotSearchListData) msg.obj).getItemList();
				}
				intHotSearchViewList();
			}
		};

		new Thread() {

			@Override
			public void run() {
				final Message msg = new Message();

				HotSearchListData hotSearchListData = AppContext.getInstance().getHotSearchList("16");

				// A non-zero return code and an empty item list both take the failure path; the
				// handler never reads the error string put in msg.obj.
				if (hotSearchListData
								.getReturnCode() == 0
						&& hotSearchListData
								.getItemList().size() > 0) {
					msg.what = 0;
					msg.obj = hotSearchListData;
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);

			}
		}.start();
	}

	protected void intHotSearchViewList() {

		// For example, if the server returns 10 items, labels 0 to 9 show server names and labels
		// 10 to 15 show labels[10] to labels[15].
		for (int i = 0; i < hotViewList.size(); i++) {
			// 这里有些情况服务器返回的item不足16个
			if (i < wordsList.size()) {
				hotViewList.get(i).setLabelText(wordsList.get(i).getName());
			} else {
				hotViewList.get(i).setLabelText(labels[i]);
			}
		}
	}

	@Override
	public void onClick(View view) {

		// The network check runs before the source is resolved, so while offline, label clicks and
		// button clicks both only show the dialog.
		if (!AppContext.getInstance().isNetworkConnected()) {
			CommonUtility.showAnyKeyDismissFailedDialog(mActivity,
					"网络不给力哦，请检查您的网络");
			return;
		}

		String searchWods = null;

		// Labels are matched by type before the id switch, and any other view id leaves searchWods
		// null.
		if (view instanceof HotSearchLabelView) {
			searchWods = ((HotSearchLabelView) view).getLabelText();
		} else {
			switch (view.getId()) {
			case R.id.search_btn:
				searchWods = searchInputView.getText().toString().trim();
				break;
			default:
				break;
			}
		}

		// An intent is started only when CommonUtility.strNotNull accepts the trimmed words, so
		// input that trims to nothing launches no search.
		if (CommonUtility.strNotNull(searchWods)) {
			Intent intent = new Intent(mActivity, SearchResultActivity.class);
			intent.putExtra("search_key_words", searchWods);
			startActivity(intent);
		}

	}

	/**
	 * Both lifecycle overrides only delegate to CommonFragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
