/*
 * Shows the programs of one topic as cells in a horizontally scrolling flow layout. onCreateView
 * builds image options, and initView reads the topic_id argument and wires the title, click and
 * focus listeners. initData then fetches the topic on a background thread and hands the result to
 * a main-thread Handler, which calls initContentList to build one cell per program. A click saves
 * the focused cell and scroll offset, so that rebuilding the view on the same instance restores
 * them. By item type, it then opens a program detail screen, a nested topic, or a
 * DiscoveryFragment.
 */
package com.selrito.androidtv.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.AutoRelativeView;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.selrito.androidtv.widget.SmoothHorizontalScrollView;
import com.syvivel.beauty.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 频道分类页
 */


public class TopicFragment extends CommonFragment {

    private final String TAG = "ATV_TopicFragment";

    private View topicFragmentView = null;
    private DisplayImageOptions topicImageOptions;
    public HorizontalFlowLayout mContentListLayout = null;
    private SmoothHorizontalScrollView mHorizontalScrollView = null;

    private String currentTopicID;
    private TextView columnNameTextView = null;
    /**
     * focusIndex and scrolledX live on the instance, not the view. They are written on click and
     * read when initContentList runs again, and both are 0 on first load.
     */
    private int focusIndex = 0;
    private int scrolledX = 0;
    private ArrayList<ProgramItemData> programList = new ArrayList<ProgramItemData>();

    public TopicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        topicFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_topic_layout);
        setCurrentTag(TAG);
        if (isPopRemove()) {
            return topicFragmentView;
        }
        // Loading shows a placeholder and caches in memory and on disk, with corners rounded by
        // the image_corner dimension. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        topicImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_loading_image)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.image_corner)))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        initView();
        initData();
        return topicFragmentView;
    }

    private void initView() {
        Bundle args = getArguments();
        // The ID defaults to null when the argument is missing, and it is reassigned on every
        // onCreateView.
        currentTopicID = args.getString("topic_id", null);
        columnNameTextView = (TextView) topicFragmentView.findViewById(R.id.column_name);
        // Topic IDs are 1-based, so ID "3" shows topicNames[2]. A null or non-numeric ID makes
        // Integer.parseInt throw.
        columnNameTextView.setText(AppContext.topicNames[Integer.parseInt(currentTopicID) - 1]);
        mContentListLayout = (HorizontalFlowLayout) topicFragmentView.findViewById(R.id.topic_content_list_layout);
        mContentListLayout.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
        mContentListLayout.OnItemClickedListener(new HorizontalFlowLayout.OnItemClickedListener() {
            @Override
            public void onItemClicked(View view) {

                // The tag is the cell's index into programList, set in initContentList, and it is
                // saved before navigating so the cell can regain focus later.
                focusIndex = (Integer) view.getTag();
                scrolledX = mHorizontalScrollView.getScrollX();
                // Type 0 opens ProgramDetailActivity, type 1 swaps in another TopicFragment using
                // the item's ID as its topic ID, and type 2 swaps in a DiscoveryFragment under the
                // tab tag "ATV_InfoFragment". Any other type does nothing.
                int type = ((AutoRelativeView) view).getItemType();
                if (type == 0) {
                    Intent intent = new Intent(TopicFragment.this.getActivity(), ProgramDetailActivity.class);
                    intent.putExtra("from_tab_name", TAG);
                    intent.putExtra("program_id", programList.get((Integer) view.getTag()).getId());
                    startActivity(intent);

                    HashMap<String, String> m = new HashMap<String, String>();
                    m.put("name", ((AutoRelativeView) view).getTitle());
                    m.put("pid", programList.get((Integer) view.getTag()).getId());
                    // Logs a "program" analytics event carrying the title and program ID, with
                    // value 1.
                    MobclickAgent.onEventValue(getActivity(), "program", m, 1);

                } else if (type == 1) {
                    TopicFragment topicFragment = new TopicFragment();
                    Bundle args = new Bundle();
                    args.putString("from_tab_name", TAG);
                    args.putString("topic_id", programList.get((Integer) view.getTag()).getId());
                    topicFragment.setArguments(args);
                    TabManager.changeTab(getActivity(), TAG, topicFragment, true);
                } else if (type == 2) {

                    DiscoveryFragment freshFragment = new DiscoveryFragment();
                    Bundle args = new Bundle();
                    args.putString("from_tab_name", TAG);
                    args.putString("fresh_id", programList.get((Integer) view.getTag()).getId());
                    freshFragment.setArguments(args);
                    TabManager.changeTab(getActivity(), "ATV_InfoFragment", freshFragment, true);
                }
            }
        });
        mHorizontalScrollView = (SmoothHorizontalScrollView) topicFragmentView.findViewById(R.id.topic_horizontal_Scroll_View);
        // Whenever the scroll view reports a canceled focus on a child, the strip's down target
        // becomes that child, so pressing down from the strip returns to it.
        mHorizontalScrollView.setOnFocusCanceledListener(new SmoothHorizontalScrollView.OnFocusCanceledListener() {
            @Override
            public void onFocusCanceled(View v) {
                ((MainActivity) TopicFragment.this.getActivity()).getStrip().setNextFocusDownId(v.getId());
            }
        });
        mHorizontalScrollView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.fading_edge));
        mHorizontalScrollView.setSmoothScrollingEnabled(true);
    }

    public void initData() {
        getTopicInfoByID(currentTopicID);
    }

    private void getTopicInfoByID(String categoryID) {

        // The progress indicator is dismissed first thing in handleMessage for every result code,
        // so it is closed on success and failure alike.
        showProgess();

        // A Handler built without a Looper binds to the creating thread's Looper. That thread is
        // the UI thread here, because this runs from onCreateView, so handleMessage may touch
        // views.
        Handler topicHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                // A null activity means the fragment is already detached, so the result is dropped
                // rather than shown.
                if (getActivity() == null) {//screen already left
                    return;
                }
                // Only what == 0 builds the list. Every other code shows msg.obj, which is always
                // a String in those cases, in a prompt dialog.
                if (msg.what == 0) {//info -> ok
                    TopicInfoData topicData = (TopicInfoData) msg.obj;
                    programList = topicData.getProgramList();
                    initContentList();
                } else {//info -> failure
                    CommonUtility.showCommonPromptDialog(getActivity(), (String) msg.obj);
                }
            }
        };

        Thread topicThread = new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                AppContext appContext = AppContext.getInstance();
                // The blocking fetch runs here, off the UI thread.
                TopicInfoData topicData = appContext.getTopicInfo(currentTopicID);
                // The checks run in order. Code 0 with a non-empty program list succeeds. Code 0
                // with both lists empty gives 1. Code -1 passes the server message through, and
                // 500 gives a network message. Everything else, including null or code 0 with
                // programs empty but recommendations present, gives -2.
                if (topicData != null && topicData.getReturnCode() == 0 && topicData.getProgramList().size() > 0) {//request info success
                    msg.what = 0;
                    msg.obj = topicData;
                } else if (topicData != null && topicData.getReturnCode() == 0 &&
                        topicData.getRecommendList().size() <= 0 &&
                        topicData.getProgramList().size() <= 0) {//return data error
                    msg.what = 1;
                    msg.obj = "返回数据错误";
                } else if (topicData != null && topicData.getReturnCode() == -1) {//return error
                    msg.what = -1;
                    msg.obj = topicData.getReturnMsg();
                } else if (topicData != null && topicData.getReturnCode() == 500) {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                } else {//return data error
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                topicHandler.sendMessage(msg);
            }
        };
        topicThread.start();
    }

    private void initContentList() {

        // Cell positions passed to itemTypeRowCalculate are 1-based, so program i is position i +
        // 1.
        int contentItemSize = programList.size();
        for (int i = 0; i < contentItemSize; i++) {
            int[] cellInfo = itemTypeRowCalculate(i + 1, programList.get(i).getPositionType());
            AutoRelativeView mItem;
            mItem = new AutoRelativeView(getActivity(), cellInfo[0])
                    .bindData(programList.get(i), topicImageOptions);
            addView(mItem, cellInfo[0], cellInfo[1]);
            // The tag is read back on click as the programList index.
            mItem.setTag(i);
        }
        ((MainActivity) getActivity()).getStrip().setNextFocusDownId(mContentListLayout.getChildAt(focusIndex).getId());

        // After the cells are added and the strip's down target is pointed at the cell at
        // focusIndex, this waits 1000 ms, then restores the saved scroll offset and focuses that
        // cell.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.scrollTo(scrolledX, 0);
                mContentListLayout.getChildAt(focusIndex).requestFocus();
            }
        }, 1000);
    }

    /**
     * Returns {cell type, row}. positionType 1 gives type 0 in row 0. positionType 2 gives type 1
     * with row (index % 11) % 2, so index 4 gives row 0 and index 5 gives row 1. Any other
     * positionType gives type 2 with the same rule, except that multiples of 11 go to row 1, so
     * index 11 gives row 1 here but row 0 for positionType 2.
     */
    public int[] itemTypeRowCalculate(int index, int positionType) {
        int row, type;
        if (positionType == 1) {
            type = 0;
            row = 0;
        }
        else if (positionType == 2) {
            type = 1;
            row = (index % 11) % 2;
        }
        else {
            type = 2;
            row = index % 11 == 0 ? 1 : ((index % 11) % 2);

        }
        return new int[]{type, row};
    }

    /**
     * Cells in row 0 send D-pad up to the strip. The return value is whatever addItemView returns.
     */
    public View addView(AutoRelativeView mItem, int celltype, int row) {

        if (row == 0) {
            mItem.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
        }
        return mContentListLayout.addItemView(mItem, celltype, row);
    }

    public String getCurrentTopicID() {
        return currentTopicID;
    }

    /**
     * Calling this before onCreateView has no lasting effect, because initView overwrites the
     * field from the topic_id argument.
     */
    public void setCurrentTopicID(String currentTopicID) {
        this.currentTopicID = currentTopicID;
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
