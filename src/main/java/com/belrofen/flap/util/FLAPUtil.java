package com.belrofen.flap.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.belrofen.unityplugin.multiwall.Util;

/**
 * The root activity and the app's identity, shared by the FLAP classes.
 */
public class FLAPUtil {

	/**
	 * Must be set before any getter here is called, or they throw NullPointerException.
	 */
	private static Activity rootActivity;
	private static String appID;
	private static String appPlatform;

	public static void setRootActivity(Activity activity) {
		rootActivity = activity;
	}

	public static Activity getRootActivity() {
		return rootActivity;
	}

	public static String getPackageName() {
		return rootActivity.getPackageName();
	}

	/**
	 * Sets the app id and platform reported to the server.
	 */
	public static void overrideAppID(String appID, String platform, String licenseKey) {
		// Static, so the values hold for every FLAP class until overridden again.
		FLAPUtil.appID = appID;
		FLAPUtil.appPlatform = platform;
	}

	public static String getAppID() {
		return appID;
	}

	public static String getAppPlatform() {
		return appPlatform;
	}

	/**
	 * @return the package's versionName, or null if the package is not found.
	 */
	public static String getAppVersion() {
		try {
			// versionName itself may be null when the manifest gives none.
			return rootActivity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			FLAPLog.err(FLAPUtil.class, e.getMessage());
			return null;
		}
	}

	public static String getUDID() {
		return Util.getUDIDNew(rootActivity);
	}

	public static boolean networkUnreachable() {
		return !Util.isNetworkAvailable(rootActivity);
	}
}
