package com.selrito.androidtv;

import static org.junit.Assert.assertEquals;

import com.selrito.androidtv.util.HttpUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The data layer's jobs, called through AppContext as the app calls them, against the running stub server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private final AppContext ac = AppContext.getInstance();

	@Before
	public void startServer() {
		StubServer.start();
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
