/*
 * Stand-in for SponsorPay's currency server answer
 * (com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse): an error type and
 * message, both null when the request succeeded.
 */
package com.sponsorpay.sdk.android.publisher.currency;

public class CurrencyServerAbstractResponse {

	private final String errorType;
	private final String errorMessage;

	public CurrencyServerAbstractResponse(String errorType, String errorMessage) {
		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
