/*
 * Runs the TV app's ordering and payment flows end to end under Robolectric. Each test launches
 * through TvHost, often logs a phone number in, then clicks a tile or presses remote keys and
 * checks the texts shown, AppContext's order and member data and StubServer's state. A QR payment
 * is completed by reading the QR bitmap back with zxing, cutting out its order_id and passing that
 * to StubServer.markOrderPaid. Two host.settle calls then let the app's polling see the payment.
 * The @Before method stops the server, so each launch starts from a fresh store.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.TvHost;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.widget.ProductPakageView;
import com.syvivel.beauty.R;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * Ordering and payment from the start, as the screens join CommonActivity's engine: the tiles' types 9 and 15,
 * ProgramDetailActivity's order menu and OrderHistoryActivity's renew button, against the stub server and the
 * billing stand-ins; then the rules the jobs rest on. A QR order is paid only by the test's own
 * StubServer.markOrderPaid, for the order a phone reads from the QR code on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PaymentJobsTest {
	/**
	 * The same singleton the screens use, so the assertions read the order and member state those
	 * screens wrote.
	 */
	private final AppContext ac = AppContext.getInstance();
	private TvHost host;

	@Before
	public void freshStore() {
		// It runs before every test, so a test that failed still leaves the next one an unused
		// store.
		StubServer.stop(); // the launch starts it again with data.json's store
	}

	/** Launches the app and closes the start-up promotion. */
	private void launch() {
		host = TvHost.launch();
		// BACK is pressed only when a dialog is up; with none, the key would act on the main
		// screen instead.
		if (host.dialog() != null) {
			host.press("BACK");
		}
	}

	/** A registered phone number logged in by the app's autoLogin: 2000 points and the sign-in's 10, 20 yuan in the wallet. */
	private void login() {
		// One MD5 value serves both the registration and autoLogin, so the two calls must see the
		// same hash.
		String md5 = CommonUtility.generateMd5("1234");
		assertEquals(0, ac.userDirRegister("13900000001", md5).getReturnCode());
		((CommonActivity) host.top()).autoLogin("13900000001", md5, false);
		// Lets the login's posted work finish before a test reads points, wallet or orders.
		host.settle();
	}

	/** A tile of the given type clicked on the top screen. */
	private void click(int type, String id) {
		((CommonActivity) host.top()).onRecItemClick(host.top(), type, id, "", "", "");
		// Runs the posted work so that the screen the tile opens is the one host.top() returns.
		host.settle();
	}

	private void keys(String... keys) {
		for (String key : keys) {
			host.press(key);
		}
	}

	private boolean shows(Object text) {
		// An Integer is taken as a string resource id resolved by the top activity, and anything
		// else is compared as it is. This is why both shows(R.string.x) and shows("钱包余额不足") work.
		return host.texts().contains(text instanceof Integer ? host.top().getString((Integer) text) : text);
	}

	/** What a phone reads from the QR code that an image view of the pay dialog shows. */
	private String scan(int imageId) throws Exception {
		// The pay dialog must be open and its image must be a BitmapDrawable, otherwise a cast
		// throws and the test fails.
		Bitmap b = ((BitmapDrawable) ((ImageView) host.dialog().findViewById(imageId)).getDrawable()).getBitmap();
		// A 16-pixel margin goes on every side so the reader finds the QR quiet zone; a 200×200
		// code becomes a 232×232 buffer.
		int pad = 16, w = b.getWidth() + 2 * pad, h = b.getHeight() + 2 * pad;
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, 0xffffffff);
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int c = b.getPixel(x, y);
				// Each source pixel lands pad rows down and pad columns right, at index (y + pad)
				// * w + x + pad.
				pixels[(y + pad) * w + x + pad] = c >>> 24 < 128 ? 0xffffffff : c; // transparent shows the white dialog
			}
		}
		// HybridBinarizer turns the luminance into black and white; if no code is found, decode
		// throws and the test fails there.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		// URL-decoded so callers can match plain text such as endsWith("amount=30").
		return URLDecoder.decode(text, "UTF-8");
	}

	private static String orderOf(String qr) {
		// The greedy pattern keeps only the order_id value up to the next '&'. If there is no
		// order_id, replaceAll finds no match and returns the whole string unchanged.
		return qr.replaceAll(".*order_id=([^&]*).*", "$1");
	}

	@Test
	public void orderPageOrdersAPackageByAlipayQr() throws Exception {
		launch();
		// Type 15 with an empty id opens the order page, which the next line casts to
		// OrderActivity.
		click(15, "");
		OrderActivity page = (OrderActivity) host.top();
		// The seventeen package views are looked up by name, person_product_package_1 to _17, and
		// every one must have data bound.
		for (int i = 1; i <= 17; i++) {
			int id = page.getResources().getIdentifier("person_product_package_" + i, "id", page.getPackageName());
			assertNotNull("package " + i, ((ProductPakageView) page.findViewById(id)).getItemData());
		}
		// each tile in its own product's colour, not the last one bound
		assertEquals(0xffff9b2f, ((GradientDrawable) page.findViewById(R.id.person_product_package_1)
				.findViewById(R.id.item_content_container).getBackground()).getColor().getDefaultColor());
		host.press("CENTER"); // the first package: 全站通, ¥30 for 30 days, ¥300 for 365
		// The first Alipay image carries the 30-day price and the second the 365-day one.
		String month = scan(R.id.first_alipay_image);
		assertTrue(month, month.endsWith("amount=30"));
		assertTrue(scan(R.id.second_alipay_image).endsWith("amount=300"));
		// Two settles give the polling a round while the order is still unpaid.
		host.settle();
		host.settle();
		assertTrue("unpaid: the dialog stays", shows(R.string.order_notice_alipay));
		// The order id comes from the monthly code, so this pays only the 30-day order.
		assertTrue(StubServer.markOrderPaid(orderOf(month)));
		host.settle();
		host.settle();
		assertTrue("anonymous: asked to register", shows(R.string.dialog_login_register_after_order));
		// The newest order record is package 2; the pending list is emptied once the payment is
		// seen.
		assertEquals("2", ac.getOrderRecordData().getOrderList().get(0).getItemID());
		assertEquals("cleared", 0, ac.getRecentOrders().getOrderList().size());
	}

	@Test
	public void recommendedPackageIsPaidFromTheWallet() {
		launch();
		login();
		click(9, "4"); // 健康包: ¥15 for 30 days, which the wallet covers
		keys("DOWN", "CENTER");
		assertTrue(shows(R.string.dialog_order_success));
		// 20 in the wallet minus 15 leaves 5; the delta allows for the double.
		assertEquals(5, ac.getMemberUserInfo().getUserWalletAmount(), 0.001);
		assertEquals("4", ac.getOrderRecordData().getOrderList().get(0).getItemID());
	}

	@Test
	public void programOrderMenuPaysWithPointsAndRefusesTooFew() throws Exception {
		launch();
		login();
		// paid last by WeChat: the pay dialog opens on WeChat
		assertTrue(StubServer.markOrderPaid(orderOf(ac.getCreateOrderInfo("4", 1, 0).getmList().get(0).getContent())));
		// Type 0 opens program 21's detail page, where the order menu is focused next.
		click(0, "21"); // 二十四式太极拳: its column's package must be ordered
		host.top().findViewById(R.id.program_order_menu).requestFocus();
		host.press("CENTER");
		// The choice lists both the column's own package and the whole-site package, each with its
		// scope.
		assertTrue(host.texts().containsAll(List.of("太极包\n太极", "全站通\n全部栏目")));
		keys("BACK"); // the package choice closes and drops its packages
		// Closing the choice empties the shared currentProcuts list.
		assertTrue(CommonUtility.currentProcuts.isEmpty());
		keys("CENTER", "CENTER"); // the menu again, 太极包
		assertTrue(shows(R.string.order_notice_wechat));
		host.dialog().findViewById(R.id.dialog_back_btn).performClick(); // its 返回 closes it
		// ImageUtility.inPayDialog is cleared when the dialog's back button closes it.
		assertFalse(ImageUtility.inPayDialog);
		keys("CENTER", "CENTER", "RIGHT", "DOWN", "CENTER"); // the menu, 太极包, points, 365 days for 15000
		assertTrue(shows(R.string.dialog_low_mem_score));
		keys("BACK", "LEFT", "CENTER"); // 30 days for 1500
		assertTrue(shows(R.string.dialog_order_success));
		keys("BACK"); // the success dialog (the package choice closed when a package was chosen)
		assertTrue(shows(R.string.program_detail_menu_ordered));
		// 2010 points minus 1500 leaves 510; the refused 15000 order took nothing.
		assertEquals(510, ac.getMemberUserInfo().getAvailableScore());
		// Program 21 now plays, because its column's package is held.
		assertTrue(ac.getProgramDetailData("21").isHasPermisson());
	}

	@Test
	public void orderHistoryRenewsByWechatQr() throws Exception {
		launch();
		login();
		// A points order for package 10 gives the history a row with a renew button.
		assertEquals(0, ac.payByScore("10", 30).getReturnCode()); // 太极包 for 30 days
		click(14, "");
		keys("DOWN", "CENTER", "RIGHT"); // the renew button; WeChat: the wallet covers 30 days, a QR code drawn with zxing 365
		String year = scan(R.id.second_wechat_image);
		// The yearly code is a WeChat payload asking 150.
		assertTrue(year, year.startsWith("wxpay:") && year.endsWith("amount=150"));
		host.settle();
		host.settle();
		assertFalse("the points order pays no renewal", shows(R.string.dialog_order_success));
		assertTrue(StubServer.markOrderPaid(orderOf(year)));
		host.settle();
		host.settle();
		assertTrue(shows(R.string.dialog_order_success));
		List<OrderItemData> orders = ac.getOrderRecordData().getOrderList();
		// Two rows: the points order and the renewal.
		assertEquals(2, ((RecyclerView) host.top().findViewById(R.id.order_history_list_view)).getAdapter().getItemCount());
		// The newest order comes first, and its finish lies past the first order's, so the renewal
		// runs on after the first period.
		assertTrue("after the first period", orders.get(0).getTimeFinish().compareTo(orders.get(1).getTimeFinish()) > 0);
	}

	@Test
	public void orderedPackageGoesWhereCode41054Sends() throws Exception {
		launch();
		login();
		// Package 4 is held by points and package 2 by an order paid directly on the server, so
		// both are owned before any tile is clicked.
		assertEquals(0, ac.payByScore("4", 30).getReturnCode());
		assertTrue(StubServer.markOrderPaid(ac.createOrder("2", "30", 0).getOrderID()));
		click(9, "4"); // elsewhere the server's word shows
		// For a package already held, the text shown is the server's own message.
		assertTrue(shows("您已订购健康包，可直接观看"));
		host.press("BACK");
		click(15, "");
		keys("RIGHT", "CENTER"); // 健康包, first of AppContext.productPackageIDs: its column, topic 1
		assertTrue(host.top() instanceof ProgramListActivity);
		// The package's topic id travels in the intent extra current_topic_id.
		assertEquals("1", host.top().getIntent().getStringExtra("current_topic_id"));
		keys("BACK", "LEFT", "CENTER"); // 全站通: back to the topic plaza
		assertTrue(host.top() instanceof MainActivity);
		// The whole-site package leads to the main pager's page 1.
		assertEquals(1, ((ViewPager) host.top().findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void emptyPackageListShowsAFailure() throws Exception {
		launch();
		// products is a private static map of StubServer, reached by reflection; clearing it
		// empties every package list the server returns.
		Field products = StubServer.class.getDeclaredField("products");
		products.setAccessible(true);
		((Map<?, ?>) products.get(null)).clear(); // the server answers 0 with no package
		click(9, "1");
		// The message carries every text on screen, so a failure shows what appeared instead.
		assertTrue(host.texts().toString(), shows("数据返回错误\n请稍后重试或联系客服人员"));
	}

	@Test
	public void qrPollingEndsAfterFiveMinutes() throws Exception {
		launch();
		click(9, "4");
		String month = scan(R.id.first_alipay_image);
		CommonActivity main = (CommonActivity) host.top();
		// Opening the QR pay dialog started the polling.
		assertTrue(main.inPolling);
		// Moving the start back 300001 ms puts the elapsed time one millisecond past five minutes,
		// so the next tick stops polling without waiting.
		main.orderPollingStart -= 5 * 60 * 1000 + 1; // five minutes on the engine's clock
		host.settle();
		assertFalse(main.inPolling);
		// Paying now changes nothing on screen: the QR notice stays and no register prompt comes.
		assertTrue(StubServer.markOrderPaid(orderOf(month))); // paid too late
		host.settle();
		host.settle();
		assertTrue(shows(R.string.order_notice_alipay));
		assertFalse(shows(R.string.dialog_login_register_after_order));
	}

	@Test
	public void aliyunOnYunOsLeavesItsOrderUnpaidAndAShortWalletOrTooFewPointsAreRefused() throws Exception {
		AppContext.setYunOSTV(true); // as initConfigInfo does when CloudUUID answers
		launch();
		login();
		click(9, "4");
		// With nothing bought, playback stays off before and after the Aliyun attempt.
		assertFalse(CommonUtility.isCouldPlayVideo);
		keys("DOWN", "RIGHT", "CENTER"); // 365 days, ¥150 through Aliyun
		CommonActivity main = (CommonActivity) host.top();
		// The Aliyun flow keeps its order id on the activity for the final check.
		assertNotNull(main.currentAliOrderID);
		assertTrue("the stand-in answered unpaid", shows(R.string.dialog_pay_aliyun));
		assertFalse(CommonUtility.isCouldPlayVideo);
		// This leaves 5 in the wallet, less than the 15 for 30 days that the open dialog still
		// offers.
		assertEquals(0, ac.payByWallet("10", 30).getReturnCode()); // 15 of the 20 spent elsewhere
		keys("LEFT", "CENTER"); // 30 days from the wallet, shown when it held 20
		assertTrue(shows("钱包余额不足"));
		keys("UP", "UP", "RIGHT"); // the points tab: the periods in points
		assertTrue(shows("15000积分"));
		// 2010 points cannot meet 15000, so the order is refused.
		keys("DOWN", "RIGHT", "CENTER"); // 365 days for 15000 of the 2010 points
		assertTrue(shows(R.string.dialog_low_mem_score));
		// Only the wallet order of package 10 is recorded; the Aliyun order added none.
		assertEquals(1, ac.getOrderRecordData().getOrderList().size());
		assertTrue("made and unpaid", StubServer.markOrderPaid(main.currentAliOrderID));
	}

	@Test
	public void coocaaOnChannel1007LeavesItsOrderUnpaid() throws Exception {
		ac.setChannelID("1007"); // as initConfigInfo does from the BYLIFE_CHANNEL meta-data
		launch();
		click(15, "");
		keys("RIGHT", "CENTER", "DOWN", "CENTER"); // 健康包, 30 days through Coocaa
		CommonActivity page = (CommonActivity) host.top();
		assertNotNull(page.currentAliOrderID);
		assertTrue("the stand-in answered unpaid", shows(R.string.dialog_pay_coocaa));
		assertFalse(shows(R.string.dialog_login_register_after_order));
		// Nothing is recorded, because the channel's order went unpaid and the user is anonymous.
		assertEquals(0, ac.getOrderRecordData().getOrderList().size());
		assertTrue("made and unpaid", StubServer.markOrderPaid(page.currentAliOrderID));
	}
}
