package com.belrofen.unityplugin.multiwall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import com.belrofen.util.Trace;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

	/**
	 * Any exception, including a missing permission, counts as no network.
	 */
	public static boolean isNetworkAvailable(Context cxt)
	{
		boolean hasNetwork = false;
		try{
			ConnectivityManager connectivityManager 
	         = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if(activeNetworkInfo != null)
				hasNetwork = true;
		}catch(Exception e){ }
		
		return hasNetwork;
	}
	
	
	/**
	 * Truncates to int; at a 1.5 scale factor, 3 gives 4.
	 */
	public static int getAsSPixels(Context cxt, int s)
	{
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, s,cxt.getResources().getDisplayMetrics());
	}
	
	public static int getAsDIPixels(Context cxt, int s)
	{
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, s,cxt.getResources().getDisplayMetrics());
	}
	
	
	/**
	 * Retrieve the android id from the application context
	 * 
	 * @param cxt		Context that is attempting to call the android id
	 * @return			Android id of the device
	 */
	public static String getAndroidID(Context cxt)
	{
		String android_id = Settings.Secure.getString(cxt.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		return android_id;
	}
	
	/**
	 * Returns null without the READ_PHONE_STATE permission.
	 */
	private static String getDeviceId(Context cxt)
	{
		String deviceId = null;
		try{
			TelephonyManager tManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tManager.getDeviceId();
		}catch(SecurityException e)
		{
			Trace.e("UDID Util","Insufficient READ_PHONE_STATE Permissions");
		}
		return deviceId;
			
	}
	
	/**
	 * Retrieves the UDID for the phone by way of MD5 concatenating the device id, android id, and MAC address
	 * 
	 * @param cxt		Context that is attempting to call the UDID
	 * @return			UDID of the device
	 */
	public static String getUDIDNew(Context cxt)
	{
		// Null parts become empty strings, so a missing id shifts the concatenation but never
		// fails it.
		String udid = polishResponse(getDeviceId(cxt));
		udid += polishResponse(getAndroidID(cxt));
		udid += polishResponse(getMac(cxt));
		
		udid = md5(udid);
		// The "D" prefix is added even when md5 falls back to its input.
		if(udid != null)
			udid = "D" + udid;
		
		return udid;
	}
	
	private static String polishResponse(String val)
	{
		return (val==null)? "":val;
	}
	
	
	/**
	 * Returns null without ACCESS_WIFI_STATE permission.
	 */
	private static String getMac(Context cxt)
	{
		String mac = null;
		try{
			WifiManager wm = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
			mac = wm.getConnectionInfo().getMacAddress();
		}catch(SecurityException e)
		{
			Trace.e("UDID Util","Insufficient ACCESS_WIFI_STATE Permissions");
		}
		return mac;
		
	}
	
	/**
	 * Convert the given string to an MD5 hash
	 * 
	 * @param toConvert	String to convert to MD5
	 * @return			The MD5 hex string, or the input if MD5 is unavailable
	 */
	public static String md5(String toConvert){
		String retVal = toConvert;
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// across devices.
			algorithm.update(toConvert.getBytes());
			byte[] messageDigest = algorithm.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Bytes below 0x10 give one hex digit, not two, so the result can be shorter than
				// 32 characters; 0x0A appends "a".
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			retVal = hexString + "";
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	
	/**
	 * Retreives the currently set SponsorPay app id
	 * 
	 * @param context	Identifying context in which to retreive the id
	 * @return			Currently set app id for sponsor pay in the provided context
	 */
	public static String getSponsorPayKey(Context context)
	{
		// Returns "-1" when the meta-data key is absent.
		String response = "" + getMetaInt(context, "SPONSORPAY_APP_ID");
		return response;
	}
	
	/**
	 * Reads an integer meta-data value from the application manifest, or -1 if it is not found.
	 */
	private static int getMetaInt(Context cxt, String key)
	{
		int response = -1;
		try {
			ApplicationInfo ai = cxt.getPackageManager()
			.getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
			
			// metaData is null when the manifest has no meta-data entries.
			if (ai.metaData != null) response = ai.metaData.getInt(key, -1);	
			
		} catch (PackageManager.NameNotFoundException e) {
			
			Trace.e("OfferWall", "Failed to retreive requested key");			
		}
		return response;
	}
}
