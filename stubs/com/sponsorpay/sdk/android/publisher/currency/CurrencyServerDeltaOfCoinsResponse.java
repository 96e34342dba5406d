/*
 * Stand-in for SponsorPay's currency server answer with the coins earned since the last request
 * (com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse).
 */
package com.sponsorpay.sdk.android.publisher.currency;

public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {

	private final double deltaOfCoins;

	public CurrencyServerDeltaOfCoinsResponse(double deltaOfCoins) {
		super(null, null);
		this.deltaOfCoins = deltaOfCoins;
	}

	public double getDeltaOfCoins() {
		return deltaOfCoins;
	}
}
