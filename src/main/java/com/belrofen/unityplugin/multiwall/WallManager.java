/*
 * Collects an ordered list of offer-wall providers, a user id and provider keys, and launches the
 * OfferWall activity with them as soon as it is constructed. When no network is active, it shows
 * an alert dialog instead.
 */
package com.belrofen.unityplugin.multiwall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 
 * Launches the offer wall activity with the configured agent order and keys
 *
 */
public class WallManager{

	/**
	 * Provider names in display order, which OfferWall matches case-insensitively against its
	 * EXTRA_ constants.
	 */
	private String[] _agentOrder;
	private String _userId;
	private String _aarkiKey;
	private String _tapjoyKey;
	private String _flurryKey;
	private String _flurryFree;
	private String _flurryPaid;
	private String _flurryCurrencyName;

	/**
	 * The keys come last, after the Flurry reward settings, and constructing the object launches
	 * the wall from act immediately.
	 */
	public WallManager(String[] agentOrder, String userId, Activity act, String flurryFree, String flurryPaid, String flurryCurrencyName, String flurryApp, String aarkiApp, String tapJoy) {
		_agentOrder = agentOrder;
		_userId = userId;
		_aarkiKey = aarkiApp;
		_tapjoyKey = tapJoy;
		_flurryKey = flurryApp;
		_flurryFree = flurryFree;
		_flurryPaid = flurryPaid;
		_flurryCurrencyName = flurryCurrencyName;
		

		showOfferWall(act);
	}
	
	public WallManager(String agentOrder, String userId, Activity act, String flurryFree, String flurryPaid, String flurryCurrencyName, String flurryApp, String aarkiApp, String tapJoy) 
	{
		// Splits a comma-separated order and trims each entry, so "tapjoy, aarki" becomes
		// {"tapjoy","aarki"}.
		_agentOrder = agentOrder.split(",");
		if(_agentOrder != null)
		{
			for(int i = 0; i < _agentOrder.length; i ++)
			{
				_agentOrder[i] = _agentOrder[i].trim();
			}
		}
		_userId = userId;
		_aarkiKey = aarkiApp;
		_tapjoyKey = tapJoy;
		_flurryKey = flurryApp;
		_flurryFree = flurryFree;
		_flurryPaid = flurryPaid;
		_flurryCurrencyName = flurryCurrencyName;

		showOfferWall(act);
	}

	/**
	 * Initializes and displays the custom waterfall view activity
	 * 
	 * @param act
	 *            The activity from which the custom wall manager is called
	 */
	public void showOfferWall(Activity act) {

		// Only needs an active network entry; Util.isNetworkAvailable reports false if the check
		// throws.
		if (Util.isNetworkAvailable(act)) {
			Intent intent = new Intent(act, OfferWall.class);

			intent.putExtra(OfferWall.KEY_USER_ID, _userId);
			// The order travels as a string-array extra, which OfferWall reads back with
			// getStringArray.
			intent.putExtra(OfferWall.KEY_AGENT_ORDER, _agentOrder);
			intent.putExtra(OfferWall.KEY_AARKI_API, _aarkiKey);
			intent.putExtra(OfferWall.KEY_TAPJOY_API, _tapjoyKey);
			intent.putExtra(OfferWall.KEY_FLURRY_API, _flurryKey);
			intent.putExtra(OfferWall.KEY_FLURRY_FREE, _flurryFree);
			intent.putExtra(OfferWall.KEY_FLURRY_PAID, _flurryPaid);
			intent.putExtra(OfferWall.KEY_FLURRY_CURRENCY_NAME,_flurryCurrencyName);

			act.startActivity(intent);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setMessage(
					"There was a problem connecting to the server. Please check your internet connection and try again.")
					.setNeutralButton(act.getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			// The dialog cannot be cancelled, so the user must press OK to close it.
			builder.setCancelable(false);

			// runOnUiThread lets showOfferWall be called from a thread other than the UI thread,
			// since the dialog must be shown on it.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					builder.show();
				}
			});
		}
	}
}
