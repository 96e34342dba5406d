/*
 * Stand-in for SponsorPay's com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener:
 * told the answer of SponsorPayPublisher.requestNewCoins.
 */
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener {

	void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);

	void onSPCurrencyServerError(CurrencyServerAbstractResponse response);
}
