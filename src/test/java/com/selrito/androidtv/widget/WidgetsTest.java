package com.selrito.androidtv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.syvivel.beauty.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h720dp-land")
public class WidgetsTest {

	private Activity activity;
	private FrameLayout root;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		activity.setContentView(root);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View item() {
		View v = new View(activity);
		v.setFocusable(true);
		return v;
	}

	@Test
	public void singleRowPlacesItemsAndScrollsPastStartIndex() {
		// As RelatedActivity and WalletListActivity set it up
		HorizontalSingleLayout row = new HorizontalSingleLayout(activity);
		row.setItemWidth(200);
		row.setItemLeft(50);
		row.setScrollStartIndex(3);
		row.setDividerGap(20);
		final View[] clicked = new View[1];
		row.OnItemClickedListener(new HorizontalSingleLayout.onItemClickListener() {
			@Override
			public void onItemImageClicked(View image) {
				clicked[0] = image;
			}
		});
		root.addView(row, new FrameLayout.LayoutParams(1280, 300));
		View[] items = new View[6];
		for (int i = 0; i < items.length; i++) {
			items[i] = item();
			row.addItemView(items[i]);
		}
		idle();
		assertEquals(50, items[0].getLeft());
		assertEquals(490, items[2].getLeft());
		assertEquals(200, items[2].getWidth());

		items[3].requestFocus();
		assertEquals(0, row.getScrollX());
		items[5].requestFocus();
		assertEquals(2 * 220, row.getScrollX());
		items[1].requestFocus();
		assertEquals(0, row.getScrollX());

		items[4].performClick();
		assertSame(items[4], clicked[0]);
	}

	@Test
	public void pageLayoutPlacesTilesAndMovesAReusedOne() {
		// DiscoveryFragment adds a reused tile again on each update
		HorizontalPageFragmentLayout page = new HorizontalPageFragmentLayout(activity);
		root.addView(page);
		View tile = item();
		page.addItemView(tile, 100, 40, 300, 200);
		idle();
		assertEquals(100, tile.getLeft());
		assertEquals(40, tile.getTop());
		assertEquals(300, tile.getWidth());

		page.addItemView(tile, 10, 20, 150, 100);
		idle();
		assertEquals(1, page.getChildCount());
		assertEquals(10, tile.getLeft());
		assertEquals(100, tile.getHeight());
	}

	@Test
	public void pagerSwitchTakesTheScrollerTime() throws Exception {
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(activity);
				container.addView(v);
				return v;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		root.addView(pager);
		// As MainActivity.setScrollerTime does
		Field mScroller = ViewPager.class.getDeclaredField("mScroller");
		mScroller.setAccessible(true);
		CustomSpeedScroller scroller = new CustomSpeedScroller(pager.getContext(), new DecelerateInterpolator());
		scroller.setTime(500);
		mScroller.set(pager, scroller);
		idle();

		pager.setCurrentItem(1);
		assertEquals(500, scroller.getDuration());
	}

	@Test
	public void marqueeRunsItsTextLeftAtItsSpeed() {
		// As MainActivity shows the urgent notice
		AutoMarqueeText notice = new AutoMarqueeText(activity);
		root.addView(notice, new FrameLayout.LayoutParams(400, 40));
		notice.setText("notice");
		notice.setSpeed(1.5f);
		notice.init(400);
		notice.startScroll();
		assertEquals(-400, notice.getScrollX());
		for (int frame = 0; frame < 10; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		assertEquals(-385, notice.getScrollX());
	}

	@Test
	public void colorfulItemReadsItsAttributesByIndex() {
		ColorfulItemView view = new ColorfulItemView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.colorfulText, "@string/app_name").build());
		assertEquals(activity.getString(R.string.app_name), view.getItemText());
	}
}
