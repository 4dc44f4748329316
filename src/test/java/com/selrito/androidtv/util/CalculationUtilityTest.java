package com.selrito.androidtv.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculationUtilityTest {

	@Test
	public void balanceMinusPriceIsExact() {
		assertEquals(0.2, CalculationUtility.sub(0.3, 0.1), 0);
		assertEquals(0.0, CalculationUtility.sub(19.9, 19.9), 0);
		assertEquals(-0.01, CalculationUtility.sub(9.99, 10), 0);
	}
}
