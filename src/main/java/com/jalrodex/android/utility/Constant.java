/*
 * App name, platform and version strings that HttpRequest sends as headers.
 */
package com.jalrodex.android.utility;

public class Constant {
	public static final String APP_PLATFORM = "Android";
	public static final String APP_NAME = "iGioia";
	public static final String APP_VERSION = "1.0.0";
}
