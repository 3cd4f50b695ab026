/*
 * Shows today's sunrise, sunset and hunting window for the last known coarse location, along with
 * its coordinates, and fills in a place name later. showTimes does all of this. It runs at
 * creation and again whenever request 0 returns, re-reading the coordinate and twilight
 * preferences each time. The place name comes from a background geocoding thread that posts back
 * to the UI thread. Subclasses supply showSettings, which the single menu item opens.
 */
package com.melvivo.time2lib.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.melvivo.astronomy.AstroFormat;
import com.melvivo.astronomy.SunTimes;
import com.melvivo.time2lib.PrefsConstants;
import com.melvivo.time2lib.R;
import com.melvivo.time2lib.parsers.HttpGeocoderParser;

import java.util.Date;
import java.util.TimeZone;

/**
 * Today's sun and hunting times at the last known location, and the place's name.
 */
public abstract class MainActivityBase extends Activity implements PrefsConstants {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		showTimes();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 redraws, whatever its result code, so changed preferences show on return.
		if (requestCode == 0) {
			showTimes();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		showSettings();
		return true;
	}

	public abstract void showSettings();

	protected void showTimes() {
		final TextView place = findViewById(R.id.place);
		TextView coordinates = findViewById(R.id.coordinates);
		TextView times = findViewById(R.id.times);
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_COARSE);
		// Only enabled providers are considered; with none, best is null and the screen reports
		// that there is no location.
		String best = locationManager.getBestProvider(crit, true);
		final Location loc = (best == null) ? null : locationManager.getLastKnownLocation(best);
		// Cleared first so that, without a fix, no earlier times remain on screen.
		times.setText("");
		if (loc == null) {
			coordinates.setText(R.string.no_location);
			return;
		}

		// COORD_DD, COORD_DM and COORD_DMS less one are Location.FORMAT_DEGREES, _MINUTES and _SECONDS.
		int format = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("coordinates", "" + COORD_DD)) - 1;
		coordinates.setText(Location.convert(loc.getLatitude(), format) + ", " + Location.convert(loc.getLongitude(), format));
		// Geocoding runs off the UI thread and touches the view only through runOnUiThread. A null
		// name or a RuntimeException leaves the place text as it was.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String name = new HttpGeocoderParser(loc.getLatitude(), loc.getLongitude()).parse();
					if (name != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								place.setText(name);
							}
						});
					}
				} catch (RuntimeException e) {
					// no geocoding service: no name
				}
			}
		}).start();

		Date d = new Date();
		// Offset of the default zone at this instant, so daylight saving is included.
		SunTimes st = new SunTimes(d, loc.getLatitude(), loc.getLongitude(), TimeZone.getDefault().getOffset(d.getTime()));
		// -0.8333 degrees is the usual sunrise altitude, allowing for refraction and the sun's
		// radius.
		double[] sun = st.getTimes(-0.8333333333333334);
		int twilight = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("twilight", "" + TWILIGHT_30));
		double[] hunt;
		if (twilight == TWILIGHT_30 || twilight == TWILIGHT_45) {
			// A fixed rule moves rise earlier and set later by that many minutes: a rise of 7.35
			// with 30 gives 6.85, and a NaN rise stays NaN.
			hunt = new double[] { sun[0] - twilight / 60.0, sun[1] + twilight / 60.0 };
		} else {
			// TWILIGHT_CIVIL, _NAUTICAL and _ASTRONOMICAL: the sun 6, 12 and 18 degrees down
			hunt = st.getTimes(-6 * twilight);
		}
		StringBuffer sb = new StringBuffer();
		sb.append(getText(R.string.sunrise)).append(": ").append(formatTime(sun[0])).append("\n");
		sb.append(getText(R.string.sunset)).append(": ").append(formatTime(sun[1])).append("\n");
		sb.append(getText(R.string.hunt_start)).append(": ").append(formatTime(hunt[0])).append("\n");
		sb.append(getText(R.string.hunt_end)).append(": ").append(formatTime(hunt[1]));
		times.setText(sb);
	}

	/**
	 * Uses the device's 12- or 24-hour time format.
	 */
	private String formatTime(double t) {
		return AstroFormat.formatTime(DateFormat.getTimeFormat(this), t);
	}
}
