/*
 * Checks rise, set and civil twilight against reference times to within two minutes, and checks
 * that a polar summer day gives NaN, printed as --:--.
 */
package com.melvivo.astronomy;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

import org.junit.Test;

public class SunTimesTest {
	@Test
	public void knownDayWithinTwoMinutesOfNoaa() {
		// 23:30 on 21 Dec 2026 at UTC-7, already 22 Dec in UTC
		SunTimes st = new SunTimes(Date.from(Instant.parse("2026-12-22T06:30:00Z")), 40.5853, -105.0844, -7 * 3600000);
		// Expected values are local hours of the local day the offset selects; the delta of 2/60
		// allows two minutes either way.
		assertArrayEquals(new double[] { 7 + 21 / 60.0, 16 + 37 / 60.0 }, st.getTimes(-0.8333333333333334), 2 / 60.0);
		assertArrayEquals(new double[] { 6 + 50 / 60.0, 17 + 8 / 60.0 }, st.getTimes(-6), 2 / 60.0);
	}

	@Test
	public void polarDayHasNoRiseOrSet() {
		SunTimes st = new SunTimes(Date.from(Instant.parse("2026-06-21T10:00:00Z")), 78.2232, 15.6267, 2 * 3600000);
		double[] times = st.getTimes(-0.8333333333333334);
		// At 78 degrees north in late June the sun stays up, so both rise and set are NaN.
		assertTrue(Double.isNaN(times[0]) && Double.isNaN(times[1]));
		assertEquals("--:--", AstroFormat.formatTime(new SimpleDateFormat("HH:mm"), times[0]));
	}
}
