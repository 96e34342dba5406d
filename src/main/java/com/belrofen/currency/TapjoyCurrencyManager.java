/*
 * Moves Tapjoy points into the shared balance by reading the user's point total and then spending
 * all of it. The constructor connects with the keys and sets the user id. query() asks for the
 * total, getUpdatePoints spends any positive total and remembers the amount, and
 * getSpendPointsResponse credits that remembered amount under the Tapjoy wall agent.
 */
package com.belrofen.currency;

import android.content.Context;

import com.belrofen.unityplugin.multiwall.WallAgents;
import com.belrofen.util.Trace;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

public class TapjoyCurrencyManager extends NetworkBalanceManagerBase implements TapjoySpendPointsNotifier,TapjoyNotifier
{
	/**
	 * Amount of the last spend request, carried from getUpdatePoints to the spend callbacks.
	 */
	private int _lastTapJoySpendRequestAmount = 0;
	
	public TapjoyCurrencyManager(Context cxt, String apiKey, String secretKey, String fullUDID)
	{
		TapjoyConnect.requestTapjoyConnect(cxt, apiKey, secretKey);
		TapjoyConnect tjcon = TapjoyConnect.getTapjoyConnectInstance();
		tjcon.setUserID(fullUDID);
	}
	
	@Override
	public void query()
	{
		Trace.i("Tapjoy Currency", "Start query");
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}
	
	//TapjoyNotifier
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Trace.i("Tapjoy Currency", "Query Response("+currencyName+"): " + pointTotal);
		// A total of 0 or less sends no spend request, so nothing is credited.
		if (pointTotal > 0){
			_lastTapJoySpendRequestAmount = pointTotal;
			
			Trace.i("Tapjoy Currency", "Start Spend Points: " + pointTotal);
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(_lastTapJoySpendRequestAmount, this);
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Trace.e("Tapjoy Currency", "Query Error: " + error);
	}
	
	
	//SpendPointsNotifier
	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal)
	{
		Trace.i("Tapjoy Currency", "Spend Response("+currencyName+"): " + _lastTapJoySpendRequestAmount +  " now left " + pointTotal);
		// Credits the amount requested, not pointTotal, which is what remains after spending;
		// spending 40 and leaving 0 adds 40.
		addToBalance(WallAgents.TAPJOY, _lastTapJoySpendRequestAmount);
	}
	
	
	@Override
	public void getSpendPointsResponseFailed(String error) {
		Trace.e("Tapjoy Currency", "Spend Error: " + error);
		// Cleared so a failed spend leaves no amount behind.
		_lastTapJoySpendRequestAmount = 0;
	}
	
}
