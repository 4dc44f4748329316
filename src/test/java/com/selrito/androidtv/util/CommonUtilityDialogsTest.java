package com.selrito.androidtv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.syvivel.beauty.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The dialogs' own rules, through the listener as CommonActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilityDialogsTest {

	/** Records what a dialog reports, as CommonActivity receives it. */
	static class Listener implements CommonUtility.onDialogMenuAction {
		final List<String> calls = new ArrayList<String>();
		Dialog dialog;

		public void onClick(int id, Dialog dialog, String tag) {
			calls.add(id + " " + tag);
			this.dialog = dialog;
		}

		public void onDataUpload(Dialog dialog, int uploadID) {
			calls.add("upload " + uploadID);
		}

		public void showProgess() {
		}

		public void dismissProgess() {
		}

		public boolean isProgessShow() {
			return false;
		}
	}

	private final Listener listener = new Listener();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext.setLastPayType(0);
	}

	@After
	public void tearDown() {
		AppContext.setYunOSTV(false);
	}

	private static ArrayList<ProductItemData> products(int count) {
		ArrayList<ProductItemData> list = new ArrayList<ProductItemData>();
		for (int i = 0; i < count; i++) {
			ProductItemData product = new ProductItemData();
			product.setProductID("" + (4 + i));
			product.setProductName("package " + i);
			ArrayList<ProductPriceData> prices = new ArrayList<ProductPriceData>();
			for (String[] p : new String[][] { { "30", "20" }, { "365", "200" } }) {
				ProductPriceData price = new ProductPriceData();
				price.setItemPeriod(p[0]);
				price.setNewPrice(Double.parseDouble(p[1]));
				prices.add(price);
			}
			product.setPriceList(prices);
			list.add(product);
		}
		return list;
	}

	private static void back(Dialog dialog) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void failedMessageClosesOnAnyKey() {
		Dialog dialog = CommonUtility.showAnyKeyDismissFailedDialog(activity, "网络不给力哦，请检查您的网络");
		assertTrue(dialog.isShowing());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loginQrHoldsTheQrUrlAndSaysWhenItRunsOut() throws Exception {
		long start = 1700000000000L;
		Dialog dialog = CommonUtility.showLoginRegisterDialog(activity, listener, 1, start, null);
		Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_qr_account_image))
				.getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		int[] framed = new int[(qr.getWidth() + 8) * (qr.getHeight() + 8)];
		java.util.Arrays.fill(framed, 0xffffffff);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				framed[(y + 4) * (qr.getWidth() + 8) + x + 4] = pixels[y * qr.getWidth() + x] == 0 ? 0xffffffff : 0xff000000;
			}
		}
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth() + 8, qr.getHeight() + 8, framed)))).getText();
		assertEquals(HttpUtility.getQrUrl(1, start), text);
		String end = new SimpleDateFormat("HH:mm").format(new Date(start + 5 * 60 * 1000));
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_qr_account_expire)).getText().toString().contains(end));

		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("[801 900]", listener.calls.toString());
	}

	@Test
	public void singlePackagePayDialog() {
		Dialog dialog = CommonUtility.showSinglePackageDialog(activity, listener, products(1), null, 50, 0);
		// the wallet covers the first period only: the second needs a QR code
		assertEquals(50, AppContext.orderBalance, 0);
		assertTrue(AppContext.isOrderThemeChecked);
		assertFalse(CommonUtility.isRequestMonth);
		assertTrue(CommonUtility.isRequestYear);
		assertEquals(0, CommonUtility.selectedOrder);
		assertTrue(ImageUtility.inPayDialog);
		assertEquals("[upload 9008]", listener.calls.toString());

		dialog.findViewById(R.id.menu_wechat_pay_tab_view).requestFocus();
		dialog.findViewById(R.id.menu_score_pay_tab_view).requestFocus();
		dialog.findViewById(R.id.second_score_type_container).performClick();
		dialog.findViewById(R.id.dialog_back_btn).performClick();
		assertEquals("[upload 9008, " + R.id.menu_wechat_pay_tab_view + " null, " + R.id.menu_score_pay_tab_view
				+ " null, " + R.id.second_score_type_container + " null, " + R.id.dialog_back_btn
				+ " order_cancel_in_common_pay]", listener.calls.toString());

		// the back key asks first; confirming closes the pay dialog and reports the cancel
		listener.calls.clear();
		back(dialog);
		assertTrue(CommonUtility.orderCancelDialog.isShowing());
		assertTrue(dialog.isShowing());
		CommonUtility.orderCancelDialog.findViewById(R.id.dialog_confirm_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(ImageUtility.inPayDialog);
		assertEquals("[" + R.id.dialog_confirm_cancel_btn + " order_cancel_in_common_pay]", listener.calls.toString());
		assertEquals(CommonUtility.orderCancelDialog, listener.dialog);
	}

	@Test
	public void productsDialogPicksAProductAndPaysForItOnTop() {
		AppContext.setLastPayType(1);
		Dialog dialog = CommonUtility.showCommonProductsDialog(activity, listener, products(2), null, 0, 0);
		assertEquals(2, CommonUtility.currentProcuts.size());
		((LinearLayout) dialog.findViewById(R.id.dialog_products_container)).getChildAt(1).performClick();
		assertEquals(1, CommonUtility.selectedOrder);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("package 1", ((TextView) pay.findViewById(R.id.dialog_pay_product_name)).getText().toString());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_by_wechat_container).getVisibility());
		assertEquals("[upload 9009]", listener.calls.toString());

		back(dialog);
		assertEquals("[upload 9009, " + R.id.dialog_back_btn + " order_cancel_in_package]", listener.calls.toString());
	}

	@Test
	public void yunOSBoxPaysThroughAliyunOrPoints() {
		AppContext.setYunOSTV(true);
		Dialog dialog = CommonUtility.showSinglePackageDialog(activity, listener, products(1), null, 20, 0);
		assertTrue(listener.calls.isEmpty());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.aliyun_full_wallet_month).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.first_type_container).getVisibility());
		dialog.findViewById(R.id.second_type_container).performClick();
		assertEquals(0, CommonUtility.alipayType);

		dialog.findViewById(R.id.pay_points_tab_view).requestFocus();
		assertEquals(1, CommonUtility.alipayType);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.first_type_container).getVisibility());
		dialog.findViewById(R.id.first_type_container).performClick();
		dialog.findViewById(R.id.dialog_back_btn).performClick();
		assertEquals("[" + R.id.second_type_container + " null, " + R.id.first_type_container + " null, "
				+ R.id.dialog_back_btn + " order_cancel_in_ali_pay]", listener.calls.toString());
	}

	@Test
	public void orderSuccessLeadsToThePackagesPrograms() {
		CommonUtility.showOrderSuccessDialog(activity, "4");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_order_watch_btn).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.selrito.androidtv.activity.ProgramListActivity", intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("current_topic_id"));

		CommonUtility.showOrderSuccessDialog(activity, "2");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_order_watch_btn).performClick();
		assertEquals(10002, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
