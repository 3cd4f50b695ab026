/*
 * Ties the shared preferences screen to this app's package and adds no behaviour of its own.
 */
package com.melvivo.time2huntfree;

import com.melvivo.time2lib.free.PreferencesActivityBase;

public class PreferenceActivity extends PreferencesActivityBase {
}
