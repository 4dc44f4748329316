package com.selrito.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selrito.androidtv.entity.AppEnterData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProgramDetailData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The data layer's jobs, called through AppContext as the app calls them, against the running stub server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private static int phones;
	private final AppContext ac = AppContext.getInstance();

	@Before
	public void startServer() {
		StubServer.start();
	}

	private static String md5(String text) {
		return CommonUtility.generateMd5(text);
	}

	/** Registers a new phone number with the password 1234 and holds its token, as a login does. */
	private String register() {
		String phone = String.format("1380000%04d", ++phones);
		UserLoginResult result = ac.userDirRegister(phone, md5("1234"));
		assertEquals(result.getReturnMsg(), 0, result.getReturnCode());
		AppContext.setsToken(result.getToken());
		return phone;
	}

	@Test
	public void entryDataLogsTheDeviceInAnonymously() throws Exception {
		AppEnterData data = ac.getAppEnterData(AppContext.getDeviceID(), md5("1111"));
		assertEquals(0, data.getReturnCode());
		assertNotNull(data.getLoginResult().getToken());
		assertEquals("no upgrade for versionCode 1", 1, data.getLatestVersionInfo().getVersionNumber());
		assertEquals(1, data.getUrgentMessages().size());
		assertNotNull(data.getEnterRecItems());
		assertEquals(4, data.getExitRecItems().size());
		assertEquals("image/png", new URL(data.getMainBgImage()).openConnection().getContentType());
		// Only the device's own id makes an anonymous account.
		assertEquals(41001, ac.getAppEnterData("another-device", md5("1111")).getReturnCode());
	}

	@Test
	public void loginTakesTheRightPasswordOnly() {
		String phone = register();
		UserLoginResult right = ac.userLogin(phone, md5("1234"));
		assertEquals(0, right.getReturnCode());
		assertNotNull(right.getToken());
		UserLoginResult wrong = ac.userLogin(phone, md5("4321"));
		assertEquals(41004, wrong.getReturnCode());
		assertEquals(null, wrong.getToken());
	}

	@Test
	public void aNameRegistersOnce() {
		String phone = register();
		UserLoginResult again = ac.userDirRegister(phone, md5("9999"));
		assertEquals(41006, again.getReturnCode());
		assertEquals("该手机号已注册", again.getReturnMsg());
		assertEquals(0, ac.userLogin(phone, md5("1234")).getReturnCode());
	}

	@Test
	public void qrPageLogsTheDeviceIn() throws Exception {
		String phone = register();
		assertEquals(41030, ac.getQrResult().getReturnCode());
		HttpURLConnection page = (HttpURLConnection) new URL(HttpUtility.getQrUrl(1, 0)).openConnection();
		assertTrue(new String(page.getInputStream().readAllBytes(), "utf-8").contains("<form"));
		HttpURLConnection form = (HttpURLConnection) new URL(HttpURL.SERVER_URL + "pageServlet").openConnection();
		form.setDoOutput(true);
		try (OutputStream out = form.getOutputStream()) {
			out.write(("url=qrLogin&device_id=" + URLEncoder.encode(AppContext.getDeviceID(), "utf-8") + "&user_name=" + phone
					+ "&password=1234").getBytes("utf-8"));
		}
		assertEquals(200, form.getResponseCode());
		assertEquals(phone, ac.getQrResult().getUsername());
		assertEquals("answered once", 41030, ac.getQrResult().getReturnCode());
	}

	@Test
	public void favoritesAreAddedListedAndRemoved() {
		register();
		assertEquals(0, ac.updateFavoriteStatus("71", "7", "0").getReturnCode());
		assertEquals("71", ac.getFavoriteData().getFavoriteList().get(0).getProgramID());
		assertTrue(ac.getProgramDetailData("71").isFavorite());
		assertEquals(0, ac.updateFavoriteStatus("71", "", "-1").getReturnCode());
		assertEquals(0, ac.getFavoriteData().getFavoriteList().size());
	}

	@Test
	public void playLogIsListedAndDeleted() {
		register();
		ac.savePlayHistoryLog("7", "71", "711", 0, 30000);
		ac.savePlayHistoryLog("9", "91", "911", 1, 60000);
		assertEquals(2, ac.getRecentRecordData().getRecentList().size());
		assertEquals(91, ac.getRecentRecordData().getRecentList().get(0).getProgramID());
		assertEquals(1, ac.getRecentRecordData().getRecentList().get(0).getVideoIndex());
		assertEquals(0, ac.deleteRecentRecordData(91).getReturnCode());
		assertEquals(1, ac.getRecentRecordData().getRecentList().size());
		assertEquals(71, ac.getRecentRecordData().getRecentList().get(0).getProgramID());
	}

	@Test
	public void searchPagesThroughMatches() {
		assertEquals(2, ac.getSearchProgramList("瑜伽", 1, 2).getRow().size());
		assertEquals(1, ac.getSearchProgramList("瑜伽", 2, 2).getRow().size());
		assertEquals(0, ac.getSearchProgramList("瑜伽", 3, 2).getRow().size());
		assertEquals(0, ac.getSearchProgramList("没有这个节目", 1, 2).getRow().size());
	}

	@Test
	public void productPackagesComeWithTheirPrices() {
		register();
		ProductListData all = ac.getAllProductPackageData();
		assertEquals(17, all.getProductList().size());
		assertEquals(2, all.getProductList().get(0).getPriceList().size());
		assertEquals("the caller's token comes back", AppContext.getsToken(), all.getToken());
		// From a program: its column's package and the whole-site one.
		ProductListData forProgram = ac.getProductPackageData("71", "7", "", false);
		assertEquals("15", forProgram.getProductList().get(0).getProductID());
		assertEquals("2", forProgram.getProductList().get(1).getProductID());
	}

	@Test
	public void payByBalanceAndByPointsRefusesWhenShort() {
		register(); // a new user gets 20 in the wallet and 2000 points, 10 more for signing in
		assertEquals(41071, ac.payByWallet("4", 365).getReturnCode());
		assertEquals(0, ac.payByWallet("4", 30).getReturnCode());
		assertEquals(41071, ac.payByWallet("10", 30).getReturnCode());
		assertEquals(41072, ac.payByScore("10", 365).getReturnCode());
		assertEquals(0, ac.payByScore("10", 30).getReturnCode());
		MemberUserInfo info = ac.getMemberUserInfo();
		assertEquals(5, info.getUserWalletAmount(), 0.001);
		assertEquals(510, info.getAvailableScore());
		assertEquals(2, ac.getOrderRecordData().getOrderList().size());
	}

	@Test
	public void billingOrderCountsOnlyOncePaid() throws Exception {
		register();
		ProgramDetailData paidProgram = ac.getProgramDetailData("21"); // fee type 0: its package must be ordered
		assertFalse(paidProgram.isHasPermisson());
		String orderId = ac.createOrder("2", "30", 0).getOrderID();
		assertEquals(0, ac.getRecentOrders().getOrderList().size());
		assertFalse(ac.getProgramDetailData("21").isHasPermisson());

		assertTrue(StubServer.markOrderPaid(orderId));
		ArrayList<OrderItemData> recent = ac.getRecentOrders().getOrderList();
		assertEquals("2", recent.get(0).getItemID());
		assertTrue(ac.getProgramDetailData("21").isHasPermisson());
		assertEquals(0, ac.clearRecentOrders().getReturnCode());
		assertEquals(0, ac.getRecentOrders().getOrderList().size());
		OrderItemData order = ac.getOrderRecordData().getOrderList().get(0);
		assertEquals(30, order.getItemTime());
		assertFalse(order.isOutofDate());
	}

	@Test
	public void noServerGivesTheNetworkError() {
		StubServer.stop();
		try {
			assertEquals(500, ac.getFavoriteData().getReturnCode());
			assertEquals(HttpUtility.NETWORK_ERROR, ac.exchangeCard("BEAUTY2030"));
		} finally {
			StubServer.start();
		}
	}
}
