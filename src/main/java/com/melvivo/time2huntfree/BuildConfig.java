package com.melvivo.time2huntfree;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
