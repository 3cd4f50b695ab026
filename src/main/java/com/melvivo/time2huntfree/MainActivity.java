/*
 * Opens this app's settings by launching its own preference activity from the shared main activity
 * base.
 */
package com.melvivo.time2huntfree;

import android.content.Intent;

import com.melvivo.time2lib.free.MainActivityBase;

public class MainActivity extends MainActivityBase {
	@Override
	public void showSettings() {
		Intent settingsActivity = new Intent(getBaseContext(),
				PreferenceActivity.class);
		startActivityForResult(settingsActivity, 0);
	}

}
