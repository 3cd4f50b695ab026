/*
 * Checks the three email entries of PreferenceActivity. Each click must start a chooser wrapping a
 * mail intent, and the tests read that intent's recipient, subject and, for the diagnostic entry,
 * its report text.
 */
package com.melvivo.time2huntfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {
	/**
	 * Kept from the last email call so that a test can use the activity as a context afterwards.
	 */
	PreferenceActivity settings;

	/** Clicks the entry and returns the email that its chooser carries. */
	private Intent email(String key) {
		settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		Preference entry = settings.findPreference(key);
		entry.getOnPreferenceClickListener().onPreferenceClick(entry);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail itself travels inside the chooser as its EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void recommendLeavesTheRecipientOpen() {
		Intent mail = email("recommendToFriend");
		assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Try Hunting Times", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void contactGoesToTheAppsAddress() {
		Intent mail = email("contactDeveloper");
		assertArrayEquals(new String[] { "hunting.times@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hunting Times", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void diagnosticCarriesTheReportWithTodaysSun() {
		// The fix is set before the activity is built so that the report can show its coordinates.
		Launch.fix(40.5853, -105.0844);
		Intent mail = email("diagnosticEmail");
		assertEquals("Hunting Times Diagnostic", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String report = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(report, report.contains("   Ver #: 1.0\n"));
		// Formats with the settings activity's context, so the time format matches the report's.
		String[] sun = MainActivityTest.today(settings, MainActivityTest.SUN, 0);
		assertTrue(report, report.contains("  lat:40.5853\n  lon:-105.0844\n  sunrise: " + sun[0] + "\n  sunset: " + sun[1]));
	}
}
