/*
 * Stand-in for SponsorPay's com.sponsorpay.sdk.android.publisher.SponsorPayPublisher (the offer
 * wall and the virtual currency server). No SponsorPay server is reached: the user's coin account
 * lives here, starts at 0 and grows only through addCoins (a test or the example earning coins);
 * requestNewCoins answers the coins earned since the last request, and fails without a security
 * token. The offer wall is the plain OfferWallActivity. Listeners are answered on the calling
 * thread.
 */
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public class SponsorPayPublisher {

	private static double earnedCoins;
	private static double reportedCoins;

	/** Coins the user earned on an offer. */
	public static void addCoins(double coins) {
		earnedCoins += coins;
	}

	/**
	 * userId, transactionId and applicationId are ignored, so every user shares one account,
	 * unlike SponsorPay's server.
	 */
	public static void requestNewCoins(Context context, String userId, SPCurrencyServerListener listener,
			String transactionId, String securityToken, String applicationId) {
		if (securityToken == null || securityToken.length() == 0) {
			listener.onSPCurrencyServerError(new CurrencyServerAbstractResponse("INVALID_REQUEST", "no security token"));
			return;
		}
		double delta = earnedCoins - reportedCoins;
		reportedCoins = earnedCoins;
		listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(delta));
	}

	public static Intent getIntentForOfferWallActivity(Context context, String userId) {
		return new Intent(context, OfferWallActivity.class).putExtra(OfferWallActivity.EXTRA_USER_ID, userId);
	}
}
