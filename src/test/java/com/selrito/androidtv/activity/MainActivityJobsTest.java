package com.selrito.androidtv.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.TvHost;
import com.selrito.androidtv.baidu.NearActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.ExitRecItem;
import com.selrito.androidtv.entity.HotSearchItem;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.fragment.ThemeTopicFragment;
import com.selrito.androidtv.fragment.TopicPlazaFragment;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.syvivel.beauty.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The jobs of the main screen, from the launcher's start of MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainActivityJobsTest {

	@Before
	public void firstStart() {
		CommonUtility.isFirstEnter = true;
		AppContext.bgDrawable = null;
		AppContext.lastColumnID = null;
	}

	/** A field of the stub server's store (the test's own hand on it, as on a server's database). */
	private static Object store(String field) throws Exception {
		Field f = StubServer.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	private static MainActivity main(TvHost host) {
		return (MainActivity) host.stack.get(0).get();
	}

	/** From the promotion dialog to the given page of the pager, over the tab strip. */
	private static TvHost toPage(int page) {
		TvHost host = TvHost.launch();
		host.press("BACK");
		while (main(host).getmCurrentPagerPosition() < page) {
			if (!MainActivity.strip.hasFocus()) {
				host.press("UP");
			}
			host.press("RIGHT");
		}
		return host;
	}

	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** A member registered on the server, whose account the device keeps for its next start (auto login). */
	private static void savedMember(String phone) {
		StubServer.start();
		String password = CommonUtility.generateMd5("1234");
		AppContext.getInstance().userDirRegister(phone, password);
		AccountData account = new AccountData();
		account.setUserName(phone);
		account.setPassword(password);
		account.setAutoLogin(true);
		ConfigUtility.saveCurrentUserAccount(RuntimeEnvironment.getApplication(), account);
	}

	@Test
	public void splashHandsBackTheEntryDataAndGreetsASignedInUser() throws Exception {
		String phone = "13900000001";
		savedMember(phone);
		// Registered yesterday: today's first entry earns the sign-in points.
		Object user = ((Map<?, ?>) store("users")).get(phone);
		Field signDay = user.getClass().getDeclaredField("signDay");
		signDay.setAccessible(true);
		signDay.set(user, LocalDate.now().minusDays(1));

		TvHost host = TvHost.launch();

		assertEquals(1, host.stack.size());
		assertNotNull(AppContext.getsToken());
		assertEquals("北京", AppContext.getCity());
		assertFalse(AppContext.isAnon());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("恭喜你，连续登录2天"));
	}

	@Test
	public void promotionDialogAndUrgentNoticeFollowTheEntryData() {
		TvHost host = TvHost.launch();

		Dialog dialog = host.dialog();
		RelativeLayout.LayoutParams button = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.layout_button1).getLayoutParams();
		assertEquals(340, button.leftMargin);
		assertEquals(560, button.topMargin);
		assertEquals(280, button.width);
		assertTrue(dialog.findViewById(R.id.layout_button1).isFocused());
		String notice = AppContext.appEnterData.getUrgentMessages().get(0).getMessage();
		assertEquals(notice, ((TextView) host.top().findViewById(R.id.urgent_notice)).getText().toString());
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.urgent_notice_container).getVisibility());

		host.press("CENTER");
		assertTrue(host.top() instanceof OrderActivity);
	}

	@Test
	public void homePageShowsTheSpotsWhereTheServerPutsThemAndOpensThem() {
		TvHost host = TvHost.launch();
		host.press("BACK");

		ViewGroup page = host.top().findViewById(R.id.discovery_fragment_center);
		assertEquals(AppContext.hotspotList.size(), page.getChildCount());
		for (HotspotItemData spot : AppContext.hotspotList) {
			String[] at = spot.getCoordinatePosition().split("#");
			View tile = page.findViewById(1000 + spot.getPriority());
			assertEquals(Integer.parseInt(at[0]), tile.getLeft());
			assertEquals(Integer.parseInt(at[1]) - 110, tile.getTop());
			assertEquals(Integer.parseInt(at[2]), tile.getWidth());
		}
		host.press("DOWN");
		HotspotItemData first = AppContext.hotspotList.get(0);
		assertEquals(1000 + first.getPriority(), host.focus().getId());
		host.press("CENTER");

		assertEquals(0, first.getHotspotType());
		assertTrue(host.top() instanceof ProgramDetailActivity);
		assertEquals(first.getHotspotID(), host.top().getIntent().getStringExtra("program_id"));
	}

	@Test
	public void homeVideoStoppedForAnotherPageShowsItsImageAgain() {
		TvHost host = toPage(0);
		View image = host.top().findViewById(1000 + AppContext.hotspotList.get(0).getPriority())
				.findViewById(R.id.page_fragement_item_image_view);
		assertEquals("playing", View.GONE, image.getVisibility());
		host.press("RIGHT");
		assertEquals(View.VISIBLE, image.getVisibility());
	}

	@Test
	public void topicPlazaShowsSixteenTopicsAndOpensTheChosenOne() {
		TvHost host = toPage(1);
		int[] tiles = new int[16];
		for (int i = 0; i < 16; i++) {
			tiles[i] = R.id.topic_view_topic1 + i;
		}
		int[] lefts = host.lefts(tiles);
		host.press("DOWN");
		assertArrayEquals("the focused tile keeps its place", lefts, host.lefts(tiles));
		List<String> tags = new ArrayList<>();
		for (int i = 0; i < 16; i++) {
			tags.add((String) host.top().findViewById(R.id.topic_view_topic1 + i).getTag());
		}
		for (int i = 0; i < 16; i++) {
			assertEquals(AppContext.topicList.get(i).getId(), tags.get(i));
		}
		String chosen = (String) host.focus().getTag();
		host.press("CENTER");

		assertTrue(host.top() instanceof ProgramListActivity);
		assertEquals(chosen, host.top().getIntent().getStringExtra("current_topic_id"));
	}

	@Test
	public void anEmptyTopicListLeavesThePlazaItsBuiltInTopics() throws Exception {
		StubServer.start();
		JSONObject data = (JSONObject) store("data");
		JSONArray columns = data.getJSONArray("columns");
		data.put("columns", new JSONArray()); // the server answers 0 with no topic
		AppContext.topicList = new ArrayList<>();
		try {
			TvHost host = toPage(1);
			assertEquals("16", host.top().findViewById(R.id.topic_view_topic16).getTag());
		} finally {
			data.put("columns", columns);
		}
	}

	@Test
	public void allTopicsTileFocusesItsTopicOnThePlaza() {
		TvHost host = toPage(0);
		host.press("DOWN");
		host.top().findViewById(1004).requestFocus(); // the server's home tile of type 4 for topic 5
		host.press("CENTER");

		assertTrue(main(host).getCurrentFragment() instanceof TopicPlazaFragment);
		assertEquals("5", host.focus().getTag());
	}

	/** The tiles of the current page: one for each spot that the server hands out for the page type, by its priority. */
	private static void assertTilesOf(TvHost host, int pageType) throws Exception {
		JSONArray spots = ((JSONObject) store("data")).getJSONObject("hotspots").getJSONArray("" + pageType);
		ViewGroup tiles = main(host).getCurrentFragment().getView().findViewById(R.id.discovery_fragment_center);
		assertEquals(spots.length(), tiles.getChildCount());
		for (int i = 0; i < spots.length(); i++) {
			assertNotNull(tiles.findViewById(pageType * 100 + 1000 + spots.getJSONObject(i).getInt("priority")));
		}
	}

	@Test
	public void discoverAndPersonPagesShowTheServersSpotsAndTheNearbyTileOpensNear() throws Exception {
		TvHost host = toPage(2);
		assertTilesOf(host, 4);
		View discover = main(host).getCurrentFragment().getView();
		assertEquals(host.top().getString(R.string.info_customer_service_info),
				((TextView) discover.findViewById(R.id.customer_info)).getText().toString());

		host.press("UP");
		host.press("RIGHT");
		assertTilesOf(host, 3);
		View person = main(host).getCurrentFragment().getView();
		String id = AppContext.getDeviceID();
		assertEquals("版本:1.0  设备ID:" + id.substring(id.length() - 10), ((TextView) person.findViewById(R.id.customer_info)).getText().toString());

		host.press("LEFT");
		host.top().findViewById(1401).requestFocus(); // the server's discover tile of type 10, the nearby places
		host.press("CENTER");
		assertTrue(host.top() instanceof NearActivity);
	}

	@Test
	public void searchPageShowsTheServersHotWords() {
		TvHost host = toPage(4);
		List<String> words = new ArrayList<>();
		for (HotSearchItem item : AppContext.getInstance().getHotSearchList("16").getItemList()) {
			words.add(item.getName());
		}
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 16; i++) {
			texts(host.top().findViewById(R.id.label0 + i), shown);
		}
		assertEquals(words, shown);
	}

	@Test
	public void backOnTheHomePageOpensTheExitDialogWhoseRecommendationsKeepTheirPlacesAsTheFocusMoves() {
		TvHost host = TvHost.launch();
		host.press("BACK");
		host.press("BACK");

		int[] tiles = { R.id.exit_recommond_1, R.id.exit_recommond_2, R.id.exit_recommond_3, R.id.exit_recommond_4 };
		int[] lefts = host.lefts(tiles);
		for (int i = 0; i < tiles.length; i++) {
			if (i > 0) {
				host.press("RIGHT");
				assertTrue("left to right", lefts[i - 1] < lefts[i]);
			}
			assertEquals(tiles[i], host.focus().getId());
			assertArrayEquals(lefts, host.lefts(tiles));
		}
		host.press("CENTER");

		ExitRecItem rec = AppContext.appEnterData.getExitRecItems().get(3);
		assertEquals(15, rec.getItemType());
		assertTrue(host.top() instanceof OrderActivity);
	}

	@Test
	public void aPushedMessageLogsTheUserOutAndItsDialogLogsTheSavedAccountBackIn() {
		String phone = "13900000002";
		savedMember(phone);
		TvHost host = TvHost.launch();
		host.press("BACK");
		assertFalse(AppContext.isAnon());

		host.push("您的账号已在其他设备登录");
		assertTrue(AppContext.isAnon());
		assertEquals(AppContext.getDeviceID(), AppContext.getInstance().getAccountData().getUserName());
		assertEquals(R.id.dialog_logout_login_btn, host.focus().getId());
		host.press("CENTER");

		assertNull(host.dialog());
		assertFalse(AppContext.isAnon());
		assertEquals(phone, AppContext.getInstance().getAccountData().getUserName());
	}

	@Test
	public void aLostConnectionIsShownUntilItComesBack() {
		TvHost host = TvHost.launch();
		host.press("BACK");
		TvHost.network("none");
		host.settle();
		assertEquals(List.of("网络不给力哦，请检查您的网络"), host.texts());
		TvHost.network("wifi");
		host.settle();
		assertNull(host.dialog());
	}

	@Test
	public void itsSenderOpensAProgramsDetailOrAColumnsList() {
		Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		TvHost host = TvHost.launch(new Intent(main).putExtra("activityTag", "3").putExtra("programDetailID", "21"));
		assertTrue(host.top() instanceof ProgramDetailActivity);
		assertEquals("二十四式太极拳", host.texts().get(0));

		host = TvHost.launch(new Intent(main).putExtra("activityTag", "4").putExtra("columnID", "2"));
		assertTrue(host.top() instanceof ProgramListActivity);
		assertEquals(AppContext.topicNames[1], host.texts().get(0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aColumnsSeventhProgramSitsInTheBottomRowUnderTheListsTopPadding() throws Exception {
		StubServer.start();
		Map<String, JSONObject> programs = (Map<String, JSONObject>) store("programs");
		for (int i = 3; i <= 7; i++) {
			programs.put("2" + i, new JSONObject(programs.get("21").toString()).put("id", "2" + i));
		}
		try {
			TvHost host = TvHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
					.putExtra("activityTag", "4").putExtra("columnID", "2"));
			ViewGroup list = host.top().findViewById(R.id.topic_content_list_layout);
			// the wide bottom cell (the seventh) in line with the small bottom cells
			assertEquals(list.getChildAt(2).getTop(), list.getChildAt(6).getTop());
		} finally {
			for (int i = 3; i <= 7; i++) {
				programs.remove("2" + i);
			}
		}
	}

	@Test
	public void aNewerVersionIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
		StubServer.start();
		JSONObject version = ((JSONObject) store("data")).getJSONObject("enter").getJSONObject("info_version");
		version.put("version_number", 2);
		try {
			TvHost host = TvHost.launch();
			ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.download_progress_bar);
			assertEquals(100, progress.getProgress());

			Intent install = host.external.get(0);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			assertEquals(StubServer.class.getResourceAsStream("files/app.apk").readAllBytes().length, apk.length());
		} finally {
			version.put("version_number", 1);
		}
	}

	/** On shared storage the package goes into the app's own folder there; a download that fails goes to no installer. */
	@Test
	public void theNewerVersionStaysInTheAppsOwnFolderAndOnlyAWholeOneIsInstalled() throws Exception {
		StubServer.start();
		JSONObject version = ((JSONObject) store("data")).getJSONObject("enter").getJSONObject("info_version");
		String url = version.getString("url"), storage = Environment.getExternalStorageState();
		version.put("version_number", 2);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			TvHost host = TvHost.launch();
			File apk = new File(host.external.get(0).getData().getPath());
			assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir(null), apk.getParentFile());
			version.put("url", url.replace("app.apk", "missing.apk"));
			assertEquals(List.of(), TvHost.launch().external);
		} finally {
			version.put("version_number", 1).put("url", url);
			ShadowEnvironment.setExternalStorageState(storage);
		}
	}

	@Test
	public void anotherCategoryOpensOnItsThemePageWithItsColumnsPrograms() {
		Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
		meta.putString("CATEGORY_CODE", "3");
		RuntimeEnvironment.getApplication().onCreate();

		TvHost host = TvHost.launch();

		assertTrue(main(host).getCurrentFragment() instanceof ThemeTopicFragment);
		HorizontalFlowLayout list = host.top().findViewById(R.id.topic_content_list_layout);
		int programs = AppContext.getInstance().getTopicInfo("3").getProgramList().size();
		assertTrue(programs > 0);
		assertEquals(Math.min(programs, 20), list.getChildCount());
	}
}
