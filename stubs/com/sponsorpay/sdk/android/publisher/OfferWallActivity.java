/*
 * Stand-in for SponsorPay's offer wall screen (the activity that
 * SponsorPayPublisher.getIntentForOfferWallActivity opens): a plain activity that names the wall
 * and its user.
 */
package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfferWallActivity extends Activity {

	public static final String EXTRA_USER_ID = "sponsorpayUserId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("SponsorPay offers for " + getIntent().getStringExtra(EXTRA_USER_ID));
		setContentView(text);
	}
}
