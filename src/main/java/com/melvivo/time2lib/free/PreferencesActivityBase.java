/*
 * Builds the settings screen from the preferences XML resource and wires three entries to email
 * actions: recommending the app, contacting the developer, and sending a diagnostic report. Each
 * click handler gathers a subject and a body, then hands them to sendEmail, which wraps them in a
 * plain-text send intent shown through a chooser. The diagnostic body comes from
 * getDiagnosticText. It collects app version, device and screen data, the time zone, and every
 * location provider with its last known fix. It adds today's sunrise and sunset when the best
 * coarse provider has a fix.
 */
package com.melvivo.time2lib.free;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.melvivo.astronomy.AstroFormat;
import com.melvivo.astronomy.SunTimes;
import com.melvivo.time2lib.R;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PreferencesActivityBase extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before the findPreference calls below, which look up keys defined by this
        // resource. A key missing from it gives null and fails when the listener is set.
        addPreferencesFromResource(R.xml.preferences);

        Preference p = findPreference("recommendToFriend");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String subject = getText(R.string.recommend_subject).toString();
				String text = getText(R.string.recommend_email).toString();
				// A null address leaves the recipient out, so the user chooses whom to send the
				// recommendation to.
				sendEmail(null, subject, text);
				return true;
			}
		});
        
        p = findPreference("contactDeveloper");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String address = getText(R.string.email).toString();
				String subject = getText(R.string.app_name).toString();
				// The body is empty, and the subject is only the app name.
				sendEmail(address, subject, "");
				return true;
			}
		});
        
        p = findPreference("diagnosticEmail");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String address = getText(R.string.email).toString();
				// The diagnostic text resource is appended directly after the app name, with no
				// separator added here.
				String subject = getText(R.string.app_name).toString() + getText(R.string.diagnostic_text).toString();
				String text = getDiagnosticText();
				sendEmail(address, subject, text);
				return true;
			}
		});
     }

	/**
	 * Builds the report line by line into one buffer. Only the package lookup is guarded. Calls to
	 * the location manager and display are not wrapped, so their failures reach the caller.
	 */
	protected String getDiagnosticText() {
		StringBuffer sb = new StringBuffer();
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the current display's density and pixel size, which are used in the phone
		// section.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		sb.append("** Describe your problem here **").append("\n\n");
		
		sb.append("---- Application Info  ----").append("\n");
		sb.append("    Name: ").append(getText(R.string.app_name)).append("\n");
		// A failed version lookup is written as unknown, so the rest of the report is still built.
		try {
			PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);

            sb.append("   Ver #: ").append(pi.versionName).append("\n");
            sb.append("  Ver Cd: ").append(pi.versionCode).append("\n");
		} catch (Exception e) {
            sb.append("  Ver Info: unknown").append("\n");
		}
		sb.append("\n");
		
		sb.append("---- Phone Diagnostics ----").append("\n");
		sb.append("Phone: ").append(Build.MANUFACTURER).append(" - ");
		sb.append(Build.MODEL).append(" - ").append(Build.PRODUCT).append("\n");
		sb.append("  Version: ").append(Build.VERSION.RELEASE).append("\n");
		sb.append("  DPI: ").append(dm.densityDpi).append("\n");
		// Height is written before width, so a portrait screen of 1920 by 1080 pixels shows as
		// 1920x1080.
		sb.append("  Screen: ").append(dm.heightPixels).append("x").append(dm.widthPixels);
		sb.append("\n\n");
		sb.append("Time Zone: ").append(TimeZone.getDefault().getID());
		sb.append("\n\n");
		sb.append("Best Provider: ");
		Criteria crit = new Criteria();
		// Asks only for coarse accuracy, and the true argument limits the choice to enabled
		// providers.
		crit.setAccuracy(Criteria.ACCURACY_COARSE);
		String best = locationManager.getBestProvider(crit, true);
		sb.append(best).append("\n");
		// no provider is enabled when best is null
		Location loc = (best == null) ? null : locationManager.getLastKnownLocation(best);
		sb.append("  lat:").append((loc==null)?"null":loc.getLatitude()).append("\n");
		sb.append("  lon:").append((loc==null)?"null":loc.getLongitude()).append("\n");
		
		if (loc != null) {
			Date d = new Date();
			// The offset is taken for the current instant in milliseconds, so any daylight saving
			// in force today is included.
			SunTimes st = new SunTimes(d, loc.getLatitude(), loc.getLongitude(), TimeZone.getDefault().getOffset(d.getTime()));
			// sun altitude for sunrise/sunset, in degrees
			double[] times = st.getTimes(-0.8333333333333334);
			double sunrise = times[0];
			double sunset = times[1];

			// Index 0 of the array is used as sunrise and index 1 as sunset. Both are formatted in
			// the device's time format.
			sb.append("  sunrise: ").append(formatTime(sunrise)).append("\n");
			sb.append("  sunset: ").append(formatTime(sunset)).append("\n");
		}
		sb.append("\n\n");
		
		sb.append("All Providers: ");
		List<String> providers = locationManager.getAllProviders();
		List<String> enabledProviders = locationManager.getProviders(true);

		// Every provider is listed, but coordinates appear only for enabled ones. The loc variable
		// from above is overwritten on each pass.
		for (String p : providers) {
			loc = locationManager.getLastKnownLocation(p);
			sb.append("\n  ").append(p).append(" - ");
			
			boolean enabled = enabledProviders.contains(p);
			sb.append(enabled ? "enabled" : "disabled").append("\n");
			if (enabled) {
				sb.append(" lat:").append((loc==null)?"null":loc.getLatitude());
				sb.append(" lon:").append((loc==null)?"null":loc.getLongitude());
			}
		}
		return sb.toString();
	}

	/**
	 * A recipient is added only when the address is non-null and non-empty. The chooser is always
	 * shown, so the user picks the mail app.
	 */
	protected void sendEmail(String address, String subject, String text) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("text/plain");
		if (address != null && address.length() > 0) {
			String[] emailAddress = { address };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddress);
		}
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		
	}
	
	/**
	 * Uses the time format from the system's 12 or 24 hour setting and leaves converting t to
	 * AstroFormat.
	 */
	private String formatTime(double t) {
		java.text.DateFormat timeFormat = DateFormat.getTimeFormat(this);
		return AstroFormat.formatTime(timeFormat, t);
	}
}
