/*
 * Runs MainActivity under Robolectric and prints its screen, after a simulated GPS fix when the
 * lat and lon system properties are set. fix hands a location to the shadow LocationManager, where
 * the activity finds it as the last known location. place then waits for the background name
 * lookup.
 */
package com.melvivo.time2huntfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.melvivo.time2lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's part: a GPS fix at -Dlat, -Dlon (none: no fix); prints MainActivity's screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	static void fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	static TextView place(MainActivity main) throws InterruptedException {
		TextView place = main.findViewById(R.id.place);
		// Makes up to 50 waits of 100 ms, idling the main looper each time so that a posted name
		// is applied. The view is returned empty if no name comes.
		for (int i = 0; i < 50 && place.length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return place;
	}

	@Test
	public void start() throws Exception {
		String lat = System.getProperty("lat");
		// Setting lat without lon fails, because parseDouble(null) throws.
		if (lat != null) {
			fix(Double.parseDouble(lat), Double.parseDouble(System.getProperty("lon")));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(((lat == null ? "" : place(main).getText() + "\n")
				+ ((TextView) main.findViewById(R.id.coordinates)).getText() + "\n"
				+ ((TextView) main.findViewById(R.id.times)).getText()).trim());
	}
}
