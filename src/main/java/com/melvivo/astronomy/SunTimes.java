/*
 * Finds when the sun's centre passes a given altitude on one local day. Each crossing starts at
 * mean noon for the longitude, in UT. Three passes then refine it by recomputing the sun's
 * declination and the equation of time at the latest estimate and solving the hour-angle equation
 * again.
 */
package com.melvivo.astronomy;

import java.util.Date;

/**
 * Sun rise and set on one local day, from the Astronomical Almanac's low-precision sun, as
 * NOAA's solar equations use it.
 */
public class SunTimes {
	final double julianMidnight;
	final double latitude;
	final double longitude;
	final double offsetHours;

	/** offset: the zone's offset from UTC in milliseconds, which with date gives the local day */
	public SunTimes(Date date, double latitude, double longitude, long offset) {
		// Julian date of the UT midnight that starts the local date. The offset is added before
		// flooring, so 06:30 UTC at UTC-7 counts as the previous day.
		this.julianMidnight = 2440587.5 + Math.floorDiv(date.getTime() + offset, 86400000L);
		this.latitude = latitude;
		this.longitude = longitude;
		this.offsetHours = offset / 3600000.0;
	}

	/** {rise, set} in hours after local midnight for the sun's centre at altitude degrees, or NaN */
	public double[] getTimes(double altitude) {
		return new double[] { crossing(altitude, -1), crossing(altitude, 1) };
	}

	private double crossing(double altitude, int sign) {
		double t = 12 - longitude / 15;
		// each pass takes the sun's place at the last estimate, in hours of UT
		for (int i = 0; i < 3; i++) {
			double n = julianMidnight + t / 24 - 2451545.0;
			double l = 280.460 + 0.9856474 * n;
			double g = Math.toRadians(357.528 + 0.9856003 * n);
			double lambda = Math.toRadians(l + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
			double e = Math.toRadians(23.439 - 0.0000004 * n);
			double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(lambda), Math.cos(lambda)));
			double dec = Math.asin(Math.sin(e) * Math.sin(lambda));
			// Equation of time in degrees, wrapped into -180 to 180: an l - ra of 350 gives -10.
			double equation = ((l - ra) % 360 + 540) % 360 - 180;
			double lat = Math.toRadians(latitude);
			double cosH = (Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(dec)) / (Math.cos(lat) * Math.cos(dec));
			if (cosH < -1 || cosH > 1) {
				return Double.NaN;
			}
			// Rise subtracts the hour angle from noon and set adds it; 15 degrees make one hour.
			t = 12 - (longitude + equation) / 15 + sign * Math.toDegrees(Math.acos(cosH)) / 15;
		}
		return t + offsetHours;
	}
}
