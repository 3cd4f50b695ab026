/*
 * Drives MainActivity under Robolectric at a simulated fix in Fort Collins and compares its screen
 * with times computed independently through SunTimes and AstroFormat. It covers the default
 * display with a canned geocoder reply, the settings round trip through request 0 with changed
 * preferences, and the screen with no fix at all.
 */
package com.melvivo.time2huntfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.widget.TextView;

import com.melvivo.astronomy.AstroFormat;
import com.melvivo.astronomy.SunTimes;
import com.melvivo.time2lib.R;
import com.melvivo.time2lib.parsers.HttpGeocoderParserTest;

import java.nio.file.Files;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final double SUN = -0.8333333333333334;

	/** Today's rise less minutes and set plus minutes at the tests' fix, as printed */
	static String[] today(Context context, double altitude, double minutes) {
		Date d = new Date();
		// Uses the same zone-offset rule as the activity at nearly the same instant, so both pick
		// the same local date.
		double[] t = new SunTimes(d, 40.5853, -105.0844, TimeZone.getDefault().getOffset(d.getTime())).getTimes(altitude);
		java.text.DateFormat format = DateFormat.getTimeFormat(context);
		return new String[] { AstroFormat.formatTime(format, t[0] - minutes / 60), AstroFormat.formatTime(format, t[1] + minutes / 60) };
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsPlaceCoordinatesAndTodaysTimes() throws Exception {
		// Writes the canned LOCALITY reply to a temporary file and puts that file's URI into the
		// geocoder.url property.
		System.setProperty("geocoder.url", Files.writeString(Files.createTempFile("geocode", ".xml"),
				HttpGeocoderParserTest.LOCALITY).toUri().toString());
		Launch.fix(40.5853, -105.0844);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The default coordinate preference, COORD_DD, gives decimal degrees.
		assertEquals("40.5853, -105.0844", text(main, R.id.coordinates));
		// The default rule puts hunting 30 minutes before rise and 30 minutes after set.
		String[] sun = today(main, SUN, 0), hunt = today(main, SUN, 30);
		assertEquals("Sunrise: " + sun[0] + "\nSunset: " + sun[1] + "\nHunting starts: " + hunt[0]
				+ "\nHunting ends: " + hunt[1], text(main, R.id.times));
		// Checked last, since the name arrives from a background thread.
		assertEquals("Fort Collins, CO", Launch.place(main).getText().toString());
	}

	@Test
	public void settingsComeBackToTheChosenRuleAndFormat() {
		Launch.fix(40.5853, -105.0844);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.getItem(0));
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PreferenceActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);

		// "3" less one is FORMAT_SECONDS, and twilight "2" asks for the sun 12 degrees down.
		// commit writes at once, before the result is delivered.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("coordinates", "3")
				.putString("twilight", "2").commit();
		// Delivering the result calls onActivityResult with request 0, which redraws using the new
		// preferences.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(Location.convert(40.5853, Location.FORMAT_SECONDS) + ", "
				+ Location.convert(-105.0844, Location.FORMAT_SECONDS), text(main, R.id.coordinates));
		String[] nautical = today(main, -12, 0);
		assertTrue(text(main, R.id.times).endsWith("Hunting starts: " + nautical[0] + "\nHunting ends: " + nautical[1]));
	}

	@Test
	public void saysSoWithoutALocation() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No fix was simulated, so the coordinates line reports this and the times stay empty.
		assertEquals(main.getText(R.string.no_location).toString(), text(main, R.id.coordinates));
		assertEquals("", text(main, R.id.times));
	}
}
