/*
 * Hosts a sequence of offer-wall screens from several providers inside one activity group, showing
 * one at a time in a set order. onCreate builds a three-part vertical layout, reads the provider
 * order, user id and keys from the launching intent, connects Tapjoy when its key is present, and
 * shows the first entry. Each press of the bottom button advances _currentIndex and calls
 * setAgent, which swaps the screen embedded in the centre frame. setAgent also hides the button on
 * the last entry and finishes once the order runs out.
 */
package com.belrofen.unityplugin.multiwall;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.aarki.AarkiOfferActivity;
import com.belrofen.flurry.FlurryOfferWallActivity;
import com.belrofen.util.Trace;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.tapjoy.TapjoyConnect;

public class OfferWall extends ActivityGroup{
	
	public static final String EXTRA_SponsorPay = "sponsorpay";
	public static final String EXTRA_TapJoy = "tapjoy";
	public static final String EXTRA_Aarki = "aarki";
	public static final String EXTRA_Flurry = "flurry";
	
	/**
	 * WallManager.showOfferWall writes the extras under these same keys and onCreate reads them
	 * back, so both sides must change together.
	 */
	public static final String KEY_AGENT_ORDER = "agentOrder";
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_AARKI_API = "aarkiApiKey";
	public static final String KEY_TAPJOY_API = "tapjoyApiKey";
	public static final String KEY_FLURRY_API = "flurryApiKey";
	public static final String KEY_FLURRY_PAID = "flurryPaidReward";
	public static final String KEY_FLURRY_FREE = "flurryFreeReward";
	public static final String KEY_FLURRY_CURRENCY_NAME = "flurryCurrnecyName";
	
	private FrameLayout layout_top;
	private FrameLayout layout_center;
	private FrameLayout layout_bottom;
	private Button nxtButton;
	private Button bkButton;
	
	private String[] _agentOrder = null;
	private String _userId = null;
	private String _aarkiApiKey = null;
	private String _tapjoyApiKey = null;
	private String _flurryApiKey = null;
	private String _flurryFreeReward = null;
	private String _flurryPaidReward = null;
	private String _flurryCurrencyName = null;
	
	/**
	 * Position in _agentOrder of the screen now shown; it only moves forward, by one per press of
	 * the next button.
	 */
	private int _currentIndex = 0;
	/**
	 * Non-null while a screen is embedded in layout_center; clearOldActivities checks it to decide
	 * whether to empty the frame.
	 */
	private String _currentActivity = null;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
         
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        int margin = getAsScalePixels(4);
        
        // The top and bottom bars share this fixed height; at density 2.0 and default font scale,
        // 60 sp becomes 120 px.
        int buttonHeight = getAsScalePixels(60);
        
        LinearLayout primary = new LinearLayout(this);
        setContentView(primary, lp);
        primary.setOrientation(LinearLayout.VERTICAL);
        
        layout_top = new FrameLayout(this);
        primary.addView(layout_top, ViewGroup.LayoutParams.FILL_PARENT, buttonHeight);
        layout_top.setPadding(0, 0, 0, getAsScalePixels(2));
        
        layout_center = new FrameLayout(this);
        primary.addView(layout_center, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams centerParams = (LinearLayout.LayoutParams) layout_center.getLayoutParams();
        // Weight 1 lets the centre frame take all the height left after the two fixed bars.
        centerParams.weight = 1.0f;
        layout_center.setLayoutParams(centerParams);
        
        layout_bottom = new FrameLayout(this);
        primary.addView(layout_bottom, ViewGroup.LayoutParams.FILL_PARENT, buttonHeight);
        layout_bottom.setPadding(0, 0, 0, getAsScalePixels(2));
       
        
        
        bkButton = new Button(this);
        layout_top.addView(bkButton);
        bkButton.setText("Exit");
        FrameLayout.LayoutParams bkLayout = (FrameLayout.LayoutParams)bkButton.getLayoutParams();
        bkLayout.setMargins(margin,margin,margin,margin);
        bkLayout.width = ViewGroup.LayoutParams.FILL_PARENT;
        bkLayout.height = ViewGroup.LayoutParams.FILL_PARENT;
        bkLayout.gravity = Gravity.CENTER;
        bkButton.setLayoutParams(bkLayout);
        
        nxtButton = new Button(this);
        layout_bottom.addView(nxtButton);
        nxtButton.setText("View More Offers");
        FrameLayout.LayoutParams nxtLayout = (FrameLayout.LayoutParams)nxtButton.getLayoutParams();
        nxtLayout.setMargins(margin,margin,margin,margin);
        nxtLayout.width = ViewGroup.LayoutParams.FILL_PARENT;
        nxtLayout.height = ViewGroup.LayoutParams.FILL_PARENT;
        nxtLayout.gravity = Gravity.CENTER;
        nxtButton.setLayoutParams(nxtLayout);
        
        setContentView(primary);
        
        
        
        // A key missing from the bundle leaves its field null; a null agent order makes setAgent
        // finish the activity at once.
        _userId = getIntent().getExtras().getString(OfferWall.KEY_USER_ID);
        _agentOrder = getIntent().getExtras().getStringArray(OfferWall.KEY_AGENT_ORDER);
        _aarkiApiKey = getIntent().getExtras().getString(OfferWall.KEY_AARKI_API);
        _tapjoyApiKey = getIntent().getExtras().getString(OfferWall.KEY_TAPJOY_API);
        _flurryApiKey = getIntent().getExtras().getString(OfferWall.KEY_FLURRY_API);
    	_flurryFreeReward = getIntent().getExtras().getString(OfferWall.KEY_FLURRY_FREE);
        _flurryPaidReward = getIntent().getExtras().getString(OfferWall.KEY_FLURRY_PAID);
        _flurryCurrencyName = getIntent().getExtras().getString(OfferWall.KEY_FLURRY_CURRENCY_NAME);
		
		nxtButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The index is incremented first so setAgent receives the next position; past the
				// end, setAgent finishes the activity.
				_currentIndex ++;
				setAgent(_currentIndex);
				
			}
		});
		
		bkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Tapjoy is connected only when a key was passed, and the tapjoy branch of setAgent relies
		// on the instance created here.
		if(_tapjoyApiKey != null)
		{
			TapjoyConnect.requestTapjoyConnect(this, _tapjoyApiKey, "YOUR_TAPJOY_SECRET_KEY");
			TapjoyConnect tjcon = TapjoyConnect.getTapjoyConnectInstance();
			tjcon.setUserID(_userId);
		}
		
		// Showing the first agent needs the extras read above, nxtButton created (setAgent may
		// hide it) and Tapjoy connected.
		setAgent(_currentIndex);
	}
	
	
	/**
	 * Converts a size in scaled pixels to whole device pixels for the current display, dropping
	 * any fraction.
	 */
	private int getAsScalePixels(int s)
	{
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, s,getResources().getDisplayMetrics());
	}
	
	/**
	 * Shows the provider at index, then handles the end of the list. Keys are compared
	 * case-insensitively, and an unknown key embeds nothing and leaves the previous screen in
	 * place. With order {"tapjoy","aarki"}, index 0 shows Tapjoy, index 1 shows Aarki and hides
	 * the next button, and index 2 finishes. A one-entry order hides the button on the first call;
	 * an empty or null order finishes at once.
	 */
	private void setAgent(int index)
	{
		Trace.i("TEST",new Integer(index).toString());
		if(_agentOrder != null && index < _agentOrder.length)
		{
			String key = _agentOrder[index];
		
			if(key.toLowerCase().equals(EXTRA_Aarki.toLowerCase()))
			{
				// Removing the previous provider's view first keeps a single screen in the centre
				// frame.
				clearOldActivities();
			
				LocalActivityManager mgr = getLocalActivityManager();
				
				Intent addIntent = AarkiOfferActivity.intentForPlacement(this, _aarkiApiKey, null);
				// The child activity is started under a fixed id, and its window's decor view is
				// placed in the centre frame so it draws inside this layout.
				layout_center.addView(mgr.startActivity(this.EXTRA_Aarki, addIntent).getDecorView());
				
				_currentActivity = EXTRA_Aarki;
			}
			else if(key.toLowerCase().equals(EXTRA_SponsorPay.toLowerCase()))
			{
				clearOldActivities();
			
				LocalActivityManager mgr = getLocalActivityManager();
				Intent addIntent = SponsorPayPublisher.getIntentForOfferWallActivity(this,_userId);
				
				layout_center.addView(mgr.startActivity(this.EXTRA_SponsorPay, addIntent).getDecorView());
				
				_currentActivity = EXTRA_SponsorPay;
			}
			else if(key.toLowerCase().equals(EXTRA_TapJoy.toLowerCase()))
			{
				clearOldActivities();
			
				LocalActivityManager mgr = getLocalActivityManager();
				Intent addIntent = TapjoyConnect.getTapjoyConnectInstance().getOffersIntent(); ;
				
				layout_center.addView(mgr.startActivity(this.EXTRA_TapJoy, addIntent).getDecorView());
				
				_currentActivity = EXTRA_TapJoy;
			}
			else if(key.toLowerCase().equals(EXTRA_Flurry.toLowerCase()))
			{
				clearOldActivities();
			
				LocalActivityManager mgr = getLocalActivityManager();
				// The Flurry screen is configured only through extras: the key, both reward values
				// and the currency name.
				Intent addIntent = new Intent(this, FlurryOfferWallActivity.class);
				addIntent.putExtra(FlurryOfferWallActivity.EXTRA_API_KEY, _flurryApiKey);
				addIntent.putExtra(FlurryOfferWallActivity.EXTRA_FREE_VALUE, _flurryFreeReward);
				addIntent.putExtra(FlurryOfferWallActivity.EXTRA_PAID_VALUE, _flurryPaidReward);
				addIntent.putExtra(FlurryOfferWallActivity.EXTRA_CURRENCY_NAME, _flurryCurrencyName);
				layout_center.addView(mgr.startActivity(this.EXTRA_TapJoy, addIntent).getDecorView());
				
				_currentActivity = EXTRA_TapJoy;
			}
		}
		
		if(_agentOrder != null && index == _agentOrder.length - 1)
		{
			Trace.i("TEST", "Hiding Button");
			nxtButton.setVisibility(Button.GONE);
		}
		
		if(_agentOrder == null || index >= _agentOrder.length)
		{
			finish();
		}
	}
	
	
	/**
	 * Empties the centre frame if a screen is shown and resets the marker, so repeated calls do
	 * nothing until another screen is added.
	 */
	private void clearOldActivities()
	{
		if(_currentActivity != null)
		{
			layout_center.removeAllViews();
			_currentActivity = null;
		}
	}
}
