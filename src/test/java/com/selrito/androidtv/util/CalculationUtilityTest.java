package com.selrito.androidtv.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class CalculationUtilityTest {

	private static String inDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void walletDaysLeft() {
		assertEquals(0, CalculationUtility.getDay(inDays(0)));
		assertEquals(3, CalculationUtility.getDay(inDays(3) + " 00:00:00"));
		assertEquals(400, CalculationUtility.getDay(inDays(400)));
		assertEquals(-1, CalculationUtility.getDay(inDays(-1)));
		// No date: no countdown
		assertEquals(-1, CalculationUtility.getDay(null));
	}

	@Test
	public void balanceMinusPriceIsExact() {
		assertEquals(0.2, CalculationUtility.sub(0.3, 0.1), 0);
		assertEquals(0.0, CalculationUtility.sub(19.9, 19.9), 0);
		assertEquals(-0.01, CalculationUtility.sub(9.99, 10), 0);
	}
}
