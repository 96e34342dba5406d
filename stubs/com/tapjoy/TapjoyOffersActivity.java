/*
 * Stand-in for Tapjoy's offer wall screen (the activity that TapjoyConnect.getOffersIntent opens):
 * a plain activity that names the wall and its user.
 */
package com.tapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TapjoyOffersActivity extends Activity {

	public static final String EXTRA_USER_ID = "tapjoyUserId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Tapjoy offers for " + getIntent().getStringExtra(EXTRA_USER_ID));
		setContentView(text);
	}
}
