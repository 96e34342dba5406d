/*
 * Polls the SponsorPay currency server for newly earned coins and credits any nonzero delta to the
 * shared balance under the SponsorPay wall agent. query() runs the base query, clears any queued
 * request and schedules a fresh one. The request runnable is posted on a main-looper Handler and
 * calls SponsorPayPublisher.requestNewCoins with this object as listener, so results come back
 * through onSPCurrencyDeltaReceived or onSPCurrencyServerError. A nonzero delta cancels pending
 * requests before the coins are added.
 */
package com.belrofen.currency;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrofen.unityplugin.multiwall.WallAgents;
import com.belrofen.util.Trace;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public class SponsorPayCurrencyManager extends NetworkBalanceManagerBase implements SPCurrencyServerListener {
	
	private static int[] currencyCheckDelaysMin = new int[]{2,5,10};
	/**
	 * Static, so every instance shares it; cancelPendingRequestsForBalanceUpdate resets it to 0,
	 * and scheduling posts a request only while it is below the length of currencyCheckDelaysMin
	 * (3).
	 */
	private static int nextCurrencyCheckDelayIndex = 0;
	
	private String _spSecretToken = null;
	private String _spApplicationId = null;
	
	private String _fullId;
	private Context _context;
	
	public SponsorPayCurrencyManager(Context cxt, String fullId, String applicationId, String secretToken)
	{
		_fullId = fullId;
		_spApplicationId = applicationId;
		_spSecretToken = secretToken;
		_context = cxt;
	}
	
	@Override
	public void query()
	{
		super.query();
		
		// restart the checking queue
		cancelPendingRequestsForBalanceUpdate();
		scheduleNextRequestForCheckingBalanceUpdate();
	}

	private boolean scheduleNextRequestForCheckingBalanceUpdate() {
		Trace.i("SponsorPay Currency", "scheduleNextRequestForCheckingBalanceUpdate.nextCurrencyCheckDelayIndex = " + nextCurrencyCheckDelayIndex);
		boolean haveMoreRequests = false;
		if (nextCurrencyCheckDelayIndex < currencyCheckDelaysMin.length){
			haveMoreRequests = true;
			sendRequestForBalanceUpdateWithDelay(0);
		} else {
			cancelPendingRequestsForBalanceUpdate();
		}
		return haveMoreRequests;
	}
	
	private Runnable sendUpdateBalanceRequestRunnable = new Runnable(){
		@Override
		public void run() {
			Trace.i("SponsorPay Currency", "sending request");
			Trace.i("SponsorPay Currency", "app id: " + _spApplicationId);
			SponsorPayPublisher.requestNewCoins(_context, _fullId, SponsorPayCurrencyManager.this, null, _spSecretToken, _spApplicationId);
		}
	};

	/**
	 * Bound to the main looper, so the runnable and requestNewCoins run on the UI thread whichever
	 * thread posts them.
	 */
	private Handler _mainThreadHandler = new Handler(Looper.getMainLooper());
	
	public void sendRequestForBalanceUpdateWithDelay(long delay)
	{
		Trace.i("SponsorPay Currency", "sendRequestForBalanceUpdateWithDelay: " + delay);
		_mainThreadHandler.postDelayed(sendUpdateBalanceRequestRunnable, delay);
	}
	
	public void cancelPendingRequestsForBalanceUpdate()
	{
		Trace.i("SponsorPay Currency", "cancelling pending requests for balance update");
		
		// Drops only posts of this one runnable that have not run yet; a request already sent
		// still reports back to the listener.
		_mainThreadHandler.removeCallbacks(sendUpdateBalanceRequestRunnable);
		nextCurrencyCheckDelayIndex = 0;
	}
	
	@Override
	public void onSPCurrencyDeltaReceived(
			CurrencyServerDeltaOfCoinsResponse sPCurrencyDelta) {
			
			float deltaOfCoins = (float) sPCurrencyDelta.getDeltaOfCoins();
			
			Trace.i("SponsorPay Currency", "SP currency delta received with value: " + deltaOfCoins);
			
			// A zero delta means no new coins, so it is ignored and queued requests stay; a delta
			// of 15.0 instead cancels them and adds 15.0.
			if (deltaOfCoins != 0){
				cancelPendingRequestsForBalanceUpdate();
				addToBalance(WallAgents.SPONSOR_PAY, deltaOfCoins);
			}
	}
	
	@Override
	public void onSPCurrencyServerError(
			CurrencyServerAbstractResponse sPCurrencyError) {
			
			// Errors are only logged; nothing is rescheduled here.
			Trace.e("SponsorPay Currency", "SP currency server error: " + sPCurrencyError.getErrorType() + " " + sPCurrencyError.getErrorMessage());
	}
}
