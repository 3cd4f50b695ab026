/*
 * Formats hours after midnight as clock text, treating them as minutes past the epoch in UTC.
 */
package com.melvivo.astronomy;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AstroFormat {
	/**
	 * The clock time hours after midnight, rounded to the minute; NaN gives --:--.
	 */
	public static String formatTime(DateFormat format, double hours) {
		if (Double.isNaN(hours)) {
			return "--:--";
		}
		DateFormat utc = (DateFormat) format.clone();
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Hours outside 0 to 24 wrap around the clock: -0.5 prints as 23:30 with an HH:mm format.
		return utc.format(new Date(Math.round(hours * 60) * 60000L));
	}
}
