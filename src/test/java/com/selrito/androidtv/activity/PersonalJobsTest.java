/*
 * Covers the personal centre's jobs. Each test launches, steps the tab strip right to page 3, then
 * goes down into its tiles. Most tests sign up a new phone number by posting the register QR form
 * as a phone would, through TvHost.phone, and let the app's polling log that number in. They then
 * press tiles and buttons and check texts, list sizes and AppContext data. Some tests reach into
 * StubServer's private fields by reflection to read tokens, gift cards and orders, or to age them.
 * The static phones counter makes every sign-up number new within the run.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.TvHost;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.syvivel.beauty.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The personal centre's jobs, from the person page's tiles (DiscoveryFragment(3)) against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PersonalJobsTest {
	/** The person page's tiles by priority (data.json), their view ids 1300 + priority. */
	private static final int REGISTER = 1, LOGIN = 2, ACCOUNT = 3, RECENT = 4, FAVORITES = 5, ORDERS = 6;
	/**
	 * Counts up across tests, so numbers never repeat: the first is 13700000001, the next
	 * 13700000002.
	 */
	private static int phones;
	private final AppContext ac = AppContext.getInstance();
	private TvHost host;

	/** Launches the app and goes over the tab strip down into the person page. */
	private void personPage() {
		host = TvHost.launch();
		if (host.dialog() != null) {
			host.press("BACK"); // the start-up promotion
		}
		// Presses RIGHT until the pager stands at position 3; if it never reaches 3, the loop does
		// not end.
		while (((MainActivity) host.top()).getmCurrentPagerPosition() < 3) {
			host.press("RIGHT");
		}
		// DOWN moves focus from the tab strip into the page's tiles.
		host.press("DOWN");
	}

	private void tile(int priority) {
		// The tiles' view ids are 1300 + priority, so ORDERS, priority 6, is view 1306.
		press(1300 + priority);
	}

	/** Focuses a view of the top window and presses CENTER on it. */
	private void press(int id) {
		// Looks in the top window, so buttons inside a dialog are found as well as the activity's
		// own.
		press(host.window().findViewById(id));
	}

	private void press(View view) {
		// CENTER acts on the focused view, so focus must land first.
		view.requestFocus();
		host.settle(); // a frame is drawn before the key comes
		host.press("CENTER");
	}

	private String text(int id) {
		return ((TextView) host.window().findViewById(id)).getText().toString();
	}

	/** Registers a new phone number on the QR page of the register dialog shown, as a phone does; the app's polling logs it in. */
	private String signUp() throws Exception {
		assertEquals("扫码注册", text(R.id.dialog_qr_account_title));
		// The pre-increment makes the first number end in 0001; %04d pads to four digits.
		String phone = String.format("1370000%04d", ++phones);
		// The QR URL is built from type 2 and the activity's qrPollingStart. The form sends the
		// new number with password 1234.
		String reply = TvHost.phone(HttpUtility.getQrUrl(2, ((CommonActivity) host.top()).qrPollingStart), "user_name=" + phone + "&password=1234");
		assertTrue(reply, reply.contains("成功"));
		// Advances the main looper three seconds so a polling tick finds the registration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		host.settle();
		// Logged in and the dialog closed: both must hold before the caller goes on.
		assertFalse(AppContext.isAnon());
		assertNull(host.dialog());
		return phone;
	}

	/** A field of the stub server's store (the test's own hand on it, as on a server's database). */
	@SuppressWarnings("unchecked")
	private static <T> T store(Object owner, String field) throws Exception {
		// A null owner reads a static field of StubServer, and any other owner one of its own
		// class. getDeclaredField does not see inherited fields.
		Field f = (owner == null ? StubServer.class : owner.getClass()).getDeclaredField(field);
		f.setAccessible(true);
		// The cast is unchecked; a wrong T fails only where the caller uses the value.
		return (T) f.get(owner);
	}

	/** The card a member got for registering. */
	private static JSONObject giftCard(String phone) throws Exception {
		Map<String, ?> users = store(null, "users");
		// The first card in the member's list is the one registration gave; an unknown phone gives
		// a null user and throws.
		return ((List<JSONObject>) store(users.get(phone), "cards")).get(0);
	}

	private RecyclerView list(int id) {
		return (RecyclerView) host.top().findViewById(id);
	}

	/** A card tile of the card list: its text, and whether its picture is greyed. */
	private String card(int position) {
		// findViewHolderForAdapterPosition gives null for a row not laid out, so the card must be
		// on screen.
		View item = list(R.id.card_list_view).findViewHolderForAdapterPosition(position).itemView;
		// A greyed picture is one with a colour filter set.
		boolean grey = ((ImageView) item.findViewById(R.id.card_item_image_view)).getColorFilter() != null;
		// For example "已使用 grey" for a used card, or a bare date for a live one.
		return ((TextView) item.findViewById(R.id.valid_time)).getText() + (grey ? " grey" : "");
	}

	/** Types a code into the exchange dialog and presses its button; returns the tip shown. */
	private String exchange(String code) {
		((EditText) host.dialog().findViewById(R.id.card_input)).setText(code);
		press(R.id.exchange_btn);
		// A null result means the dialog closed, which is how a successful exchange is told apart.
		return host.dialog() == null ? null : text(R.id.exchange_card_tips);
	}

	@Test
	public void accountShowsPointsWalletAndCardsAndOpensTheirPages() throws Exception {
		personPage();
		tile(ACCOUNT);
		assertTrue(host.top() instanceof AccountInfoActivity);
		assertTrue(host.texts().containsAll(List.of("匿名用户", "登录查积分")));
		press(R.id.point_login_btn);
		assertEquals("扫码登录", text(R.id.dialog_qr_account_title));
		host.press("BACK");
		press(R.id.point_register_btn);
		String phone = signUp();
		// Refreshed for the member: 2000 points for registering and 10 for signing in today, 20 in the wallet, a card
		assertEquals(phone, text(R.id.user_name_view));
		// 2000 points for registering plus 10 for signing in.
		assertEquals("2010", text(R.id.point_count));
		assertEquals("20", text(R.id.wallet_count));
		assertEquals("1", text(R.id.coupons_count));

		press(R.id.point_detail_btn);
		assertEquals("积分规则", text(R.id.title));
		Drawable poster = ((ImageView) host.top().findViewById(R.id.point_rule_poster)).getDrawable();
		assertTrue(poster instanceof RoundedBitmapDisplayer.RoundedDrawable); // the server's image, not the loading one
		host.press("BACK");
		// BACK from the rules returns to the account's first page, not another screen.
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.account_info_first_page).getVisibility());
		press(R.id.wallet_detail_btn);
		assertTrue(host.top() instanceof WalletListActivity);
		host.press("BACK");
		press(R.id.coupons_detail_btn);
		assertTrue(host.top() instanceof CardListActivity);
	}

	@Test
	public void personInfoShowsTheMemberAndLogsOutToTheDeviceAccount() throws Exception {
		personPage();
		tile(REGISTER);
		String phone = signUp();
		tile(REGISTER); // a member's register tile is their person info
		assertTrue(host.top() instanceof PersonInfoActivity);
		assertTrue(host.texts().containsAll(List.of("会  员  号：" + phone, "积分：2010")));
		assertTrue(((ImageView) host.top().findViewById(R.id.head_img)).getDrawable() instanceof BitmapDrawable);
		press(R.id.modify_pwd_btn);
		assertEquals("扫码修改密码", text(R.id.dialog_qr_account_title));
		host.press("BACK");

		// Logging out returns to the main screen as an anonymous user.
		press(R.id.logout_btn);
		assertTrue(host.top() instanceof MainActivity);
		assertTrue(AppContext.isAnon());
		// The session is the device's own account again, and the next start stays there
		Map<String, ?> tokens = store(null, "tokens");
		// The server's token now belongs to the account named by the device id.
		assertEquals(AppContext.getDeviceID(), store(tokens.get(AppContext.getsToken()), "name"));
		// Auto-login is switched off, so the next start does not log the member back in.
		assertFalse(ConfigUtility.readCurrentUserAccount(host.top()).isAutoLogin());
		assertEquals(View.VISIBLE, host.top().findViewById(1300 + LOGIN).getVisibility());
	}

	@Test
	public void favoritesOpenTheirProgramAndAreRemoved() throws Exception {
		personPage();
		tile(REGISTER);
		signUp();
		// Program 71 is added last, so it is the newest and the first row.
		ac.updateFavoriteStatus("21", "2", "0"); // as the detail page's favorite button does
		ac.updateFavoriteStatus("71", "7", "0");
		tile(FAVORITES);
		assertEquals(2, list(R.id.favorite_list_view).getAdapter().getItemCount());
		host.press("CENTER"); // the newest
		assertEquals("71", host.top().getIntent().getStringExtra("program_id"));
		host.press("BACK");
		host.press("DOWN"); // its menu: remove
		host.press("CENTER");
		assertEquals(1, list(R.id.favorite_list_view).getAdapter().getItemCount());
		// Removing program 71 leaves only program 21.
		assertEquals("21", ac.getFavoriteData().getFavoriteList().get(0).getProgramID());
	}

	@Test
	public void recentPlaysOpenTheirProgramAndAreDeleted() throws Exception {
		personPage();
		tile(REGISTER);
		signUp();
		// The play of program 91 comes last, so it heads the list and CENTER opens it.
		ac.savePlayHistoryLog("7", "71", "711", 0, 30000); // as the detail page's player does
		ac.savePlayHistoryLog("9", "91", "911", 1, 60000);
		tile(RECENT);
		assertEquals(2, list(R.id.recent_list_view).getAdapter().getItemCount());
		host.press("CENTER");
		assertEquals("91", host.top().getIntent().getStringExtra("program_id"));
		host.press("BACK");
		// RIGHT then DOWN reaches the first row's delete menu.
		host.press("RIGHT");
		host.press("DOWN"); // its menu: delete
		host.press("CENTER");
		assertEquals(1, list(R.id.recent_list_view).getAdapter().getItemCount());
		assertEquals(1, ac.getRecentRecordData().getRecentList().size());
		// Here the program id is compared as a number, not a string.
		assertEquals(91, ac.getRecentRecordData().getRecentList().get(0).getProgramID());
	}

	@Test
	public void ordersOpenTheirPackageAndRenewThroughThePayment() throws Exception {
		personPage();
		tile(REGISTER);
		signUp();
		assertEquals(0, ac.payByWallet("4", 30).getReturnCode()); // the health package for 30 days, from the wallet
		tile(ORDERS);
		// The end date is today plus 30 days, shown in ISO form after "至".
		assertTrue(host.texts().containsAll(List.of("￥15.00/30天", "至" + LocalDate.now().plusDays(30), "续  订")));
		host.press("CENTER"); // the package's topic
		assertTrue(host.top() instanceof ProgramListActivity);
		assertEquals("1", host.top().getIntent().getStringExtra("current_topic_id"));
		host.press("BACK");

		host.press("DOWN");
		host.press("CENTER"); // renew: the package's pay dialog
		assertEquals("健康包", text(R.id.dialog_pay_product_name));
		// Takes the last order in the map's iteration order as the renewal's QR order; an empty
		// map leaves null and the next line throws.
		JSONObject qrOrder = null;
		for (JSONObject order : ((Map<String, JSONObject>) store(null, "orders")).values()) {
			qrOrder = order;
		}
		assertTrue(StubServer.markOrderPaid(qrOrder.getString("order_id")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the app polls for the payment
		host.settle();
		// Two rows: the wallet order and the renewal.
		assertEquals(2, list(R.id.order_history_list_view).getAdapter().getItemCount());
	}

	@Test
	public void anExpiredOrderReadsSoAndTheWholeSitePackageOpensThePlaza() throws Exception {
		personPage();
		tile(REGISTER);
		String phone = signUp();
		ac.exchangeCard(giftCard(phone).getString("code")); // the whole site for 7 days
		// Every order finishes yesterday, so the 7-day card's order reads as expired.
		for (JSONObject order : ((Map<String, JSONObject>) store(null, "orders")).values()) {
			order.put("time_finish", LocalDate.now().minusDays(1).toString());
		}
		tile(ORDERS);
		assertTrue(host.texts().containsAll(List.of("免费/7天", "失效", "订  购")));
		host.press("CENTER");
		assertTrue(host.top() instanceof MainActivity);
		// The whole-site package opens the plaza, the pager's page 1.
		assertEquals(1, ((MainActivity) host.top()).getmCurrentPagerPosition());
	}

	@Test
	public void walletShowsTheBalanceAndTheDaysLeft() throws Exception {
		personPage();
		tile(REGISTER);
		signUp();
		assertEquals(0, ac.payByWallet("4", 30).getReturnCode()); // 15 of the 20 spent
		tile(ACCOUNT);
		press(R.id.wallet_detail_btn);
		// An ISO date with its dashes turned into dots, as the wallet shows it.
		String until = LocalDate.now().plusDays(30).toString().replace('-', '.');
		// 20 minus the 15 spent leaves 5, and the registration red packet runs 30 more days.
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("当前余额：5.0", "余5", "注册红包", "有效期至" + until + "\n还有30天过期")));
	}

	@Test
	public void cardsAreExchangedAndWrongCodesRefusedWithTheServersWord() throws Exception {
		personPage();
		tile(REGISTER);
		signUp();
		tile(ACCOUNT);
		press(R.id.coupons_detail_btn);
		// Position 0 is the code-entry tile, so the gift card is at position 1 and shows its end
		// date 30 days ahead.
		assertEquals(LocalDate.now().plusDays(30).toString(), card(1));
		host.press("CENTER"); // the first tile: type a code
		// A blank code is refused before any exchange is made.
		assertEquals("请输入兑换码", exchange(" "));
		assertEquals("兑换码无效", exchange("NOSUCHCODE"));
		host.press("BACK");
		host.press("RIGHT");
		host.press("CENTER"); // the member's card
		assertEquals("立即使用", text(R.id.detail_exchange_btn));
		host.press("CENTER");
		assertEquals("恭喜您兑换成功", ShadowToast.getTextOfLatestToast());
		// The used card's tile reads as used and is greyed.
		assertEquals("已使用 grey", card(1));
		host.press("BACK"); // the account page counts again
		assertTrue(host.top() instanceof AccountInfoActivity);
		// The used card no longer counts on the account page.
		assertEquals("0", text(R.id.coupons_count));
	}

	@Test
	public void aCodeIsExchangedOnceAndNotOnceExpired() throws Exception {
		personPage();
		tile(REGISTER);
		String phone = signUp();
		JSONObject ownCard = giftCard(phone);
		// Ages the member's own card to yesterday so it is expired.
		ownCard.put("time_finish", LocalDate.now().minusDays(1).toString());
		String other = String.format("1370000%04d", ++phones);
		// A second member is registered directly, only to get a live code that belongs to someone
		// else.
		ac.userDirRegister(other, CommonUtility.generateMd5("1234"));
		String otherCode = giftCard(other).getString("code");
		tile(ACCOUNT);
		// An expired card is not counted.
		assertEquals("0", text(R.id.coupons_count));
		press(R.id.coupons_detail_btn);
		assertEquals("已过期 grey", card(1));
		host.press("RIGHT");
		host.press("CENTER");
		assertEquals("已过期", text(R.id.detail_exchange_btn));
		host.press("CENTER"); // only closes
		assertNull(host.dialog());
		// Closing an expired card does not cash its code.
		assertFalse(((Set<?>) store(null, "cashed")).contains(ownCard.getString("code")));

		// The first child is the code-entry tile.
		press(list(R.id.card_list_view).getChildAt(0));
		assertEquals("该兑换码已过期", exchange("OLD2019"));
		// Another member's live code is accepted: the dialog closes and a second card appears at
		// position 2.
		assertNull(exchange(otherCode));
		assertEquals("已使用 grey", card(2));
		press(list(R.id.card_list_view).getChildAt(0));
		// The same code a second time gets the server's used message.
		assertEquals("该兑换码已使用", exchange(otherCode));
	}
}
