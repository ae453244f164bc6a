package com.talbenix.android;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("true");
}
