/*
 * Stand-in for Aarki's offer wall screen com.aarki.AarkiOfferActivity: a plain activity that names
 * the wall, its placement and its user.
 */
package com.aarki;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class AarkiOfferActivity extends Activity {

	private static final String EXTRA_PLACEMENT = "aarkiPlacement";

	public static Intent intentForPlacement(Context context, String apiKey, String placement) {
		return new Intent(context, AarkiOfferActivity.class).putExtra(EXTRA_PLACEMENT, placement);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Aarki offers (" + getIntent().getStringExtra(EXTRA_PLACEMENT) + ") for " + AarkiContact.userId);
		setContentView(text);
	}
}
