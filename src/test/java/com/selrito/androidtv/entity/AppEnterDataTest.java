package com.selrito.androidtv.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The entry data that StartupActivity fetches at start (gatewayAction event=enter). */
@RunWith(RobolectricTestRunner.class)
public class AppEnterDataTest {

	@Test
	public void entryReplyIsReadIntoItsParts() {
		CommonUtility.isCouldPlayVideo = true;
		AppEnterData data = AppEnterData.paserjson_2("{\"return_code\":0,\"return_msg\":\"ok\","
				+ "\"info_start_screen\":\"http://h/start.png\",\"info_bg\":\"http://h/bg.png\",\"info_end_screen\":\"http://h/end.png\","
				+ "\"info_version\":{\"version_number\":3,\"url\":\"http://h/app.apk\",\"is_force_to_all\":true,\"comment\":\"a<br>b\"},"
				+ "\"info_notice_urgent\":[{\"id\":\"1\",\"message\":\"notice\"}],"
				+ "\"info_lottery_list\":[{\"id\":5,\"name\":\"draw\"}],"
				+ "\"info_intercept_enter\":{\"image\":\"http://h/rec.png\",\"button1_type\":1,\"button1_item_id\":7,"
				+ "\"coordinate_position\":\"1#2#3#4;5#6#7#8;bad\"},"
				+ "\"info_intercept_back\":{\"intercept_type\":2,\"intercept_data\":[{\"item_id\":\"9\",\"recommend_link\":\"http://h/x\",\"intercept_image\":\"http://h/i.png\"}]},"
				+ "\"info_login\":{\"token\":\"t-1\",\"user_id\":\"u1\",\"sign_point\":5,\"sign_count\":2,\"city\":\"Hangzhou\"}}");

		assertEquals(0, data.getReturnCode());
		assertEquals("http://h/start.png", data.getSecondStartImage());
		assertEquals("http://h/bg.png", data.getMainBgImage());
		assertEquals("http://h/end.png", data.getExitAppPoster());
		assertEquals(3, data.getLatestVersionInfo().getVersionNumber());
		assertTrue(data.getLatestVersionInfo().isUpdateToMain());
		assertEquals("a\nb", data.getLatestVersionInfo().getComment());
		assertEquals("notice", data.getUrgentMessages().get(0).getMessage());
		assertEquals(1, data.getLotteryInfos().size());
		EnterRecItem rec = data.getEnterRecItems();
		assertEquals(7, rec.getButton1ItemId());
		// A malformed third segment keeps its default, the others are taken.
		assertEquals("1#2#3#4", rec.getImgPosition());
		assertEquals("5#6#7#8", rec.getButton1Position());
		assertEquals("400#50#300#300", rec.getButton2Position());
		assertFalse("a start recommendation holds the video back", CommonUtility.isCouldPlayVideo);
		assertEquals(2, data.getExitLayoutType());
		assertEquals("9", data.getExitRecItems().get(0).getItemId());
		assertEquals(1, data.getExitRecItems().get(0).getItemType());
		assertEquals("t-1", data.getLoginResult().getToken());
		assertEquals("0", data.getLoginResult().getAvailablePoints());
		assertEquals(5, data.getLoginResult().getSignPoint());
		assertEquals("Hangzhou", data.getLoginResult().getCity());
	}

	@Test
	public void malformedOrFailedReplyGivesItsCodeAndNoData() {
		AppEnterData garbled = AppEnterData.paserjson_2("<html>502 Bad Gateway</html>");
		assertEquals(-1000, garbled.getReturnCode());
		assertNull(garbled.getLatestVersionInfo());

		AppEnterData offline = AppEnterData.paserjson_2(HttpUtility.NETWORK_ERROR);
		assertEquals(500, offline.getReturnCode());
		assertEquals("网络不给力哦，请检查您的网络", offline.getReturnMsg());
		assertNull(offline.getLoginResult());
		assertNull(offline.getUrgentMessages());
	}
}
