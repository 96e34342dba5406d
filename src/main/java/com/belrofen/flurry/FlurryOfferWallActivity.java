package com.belrofen.flurry;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrofen.util.Trace;
import com.flurry.android.AppCircle;
import com.flurry.android.AppCircleCallback;
import com.flurry.android.CallbackEvent;
import com.flurry.android.FlurryAgent;
import com.flurry.android.Offer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List screen of offers from the AppCircle placement; tapping a row tags the user with a reward
 * cookie and accepts the offer.
 */
public class FlurryOfferWallActivity extends ListActivity implements AppCircleCallback
{
	//statics
	// 1 - setup Agency credentials
	public static String kApiAccessKey = "YOUR_FLURRY_ACCESS_KEY";
	public static String freePrice = "5";
	public static String paidPrice = "10";
	public static String currencyName = "";
	
	// 2 - Flurry API Key
	private static String kApiKey = "YOUR_FLURRY_API_KEY";

	private static String kLogTag = "customFlurryWall";
	private static String kHookName = "OFFERWALL";
	
	public static String kRewardCookieName = "currency";
	
	public static String EXTRA_API_KEY = "flurryKey";
	public static String EXTRA_FREE_VALUE = "flurryFree";
	public static String EXTRA_PAID_VALUE = "flurryPaid";
	public static String EXTRA_CURRENCY_NAME = "flurryCurrencyName";

    private AppCircle appCircle = null;
    List<Offer> _offers = new ArrayList<Offer>();
    
	@Override
	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		
		// Static fields are overwritten from the launching intent, so a missing extra leaves them
		// null and the prices render as "null".
		kApiKey = getIntent().getExtras().getString(EXTRA_API_KEY);
		freePrice = getIntent().getExtras().getString(EXTRA_FREE_VALUE);
		paidPrice = getIntent().getExtras().getString(EXTRA_PAID_VALUE);
		currencyName = getIntent().getExtras().getString(EXTRA_CURRENCY_NAME);
		

		// The adapter holds its own copies of the price strings, so later changes to the statics
		// do not reach it.
		OfferListAdapter adapter = new OfferListAdapter(this, -1, _offers, freePrice, paidPrice, currencyName);
		setListAdapter(adapter);	
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// Bounds check guards against a click on a row whose offer list has been replaced
		    	// by a shorter one.
		    	if(_offers != null && _offers.size() > position)
				{
		    		Offer offer = _offers.get(position);
					acceptOffer(offer);					
				}		    	
		    }
		});
	
		// white background for the list
        getListView().setBackgroundColor(Color.WHITE);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        
        // AppCircle has to be enabled before the session starts for getAppCircle to return a
        // usable object.
        FlurryAgent.enableAppCircle();
        
    	// 1 - Start the session
        FlurryAgent.onStartSession(this, kApiKey);    	

    	// 2 - Create AppCircle 
        if(appCircle==null) {
        	// Reused across restarts; only the callback and offer list are refreshed each onStart.
        	appCircle = FlurryAgent.getAppCircle();
        }
        
        // 3 - Set call back to this activity
        appCircle.setAppCircleCallback(this);
        
        // 4 - Show appropriate messages
        processOffers();
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		

	}
	
    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStartSession in onStart so every visible period is one session.
        FlurryAgent.onEndSession(this);
    }	
    
    private void processOffers()
    {
	    // Runs both from onStart and from the ads-updated callback, which may arrive off the UI
	    // thread.
	    if (appCircle.hasAds()) // make sure offer is loaded for user
	    {       	
	    	// A new list, handed to the UI thread, which alone replaces the one the click handler
	    	// reads; the runnable copies it into the adapter to keep them aligned.
	    	final List<Offer> offers = appCircle.getAllOffers(kHookName); // kHookName is the id of this ad placement
	    	
	        final OfferListAdapter adapter = (OfferListAdapter)getListAdapter();
	    	runOnUiThread(new Runnable() {
	    	     public void run() {
	    	    	// Adapter changes happen on the UI thread because this may be called from a
	    	    	// callback.
	    	    	_offers = offers;
	    	    	adapter.clear();
			    	for(Offer offer : _offers)
			    	{
			    		adapter.add(offer);
			    	}
	    	     }
	    	});	            
	    }	    
	    else
	    {
	    	Trace.i(kLogTag, "No offers were found.");

	    	runOnUiThread(new Runnable() {
	    	     public void run() {
	    	    	TextView txt = new TextView(FlurryOfferWallActivity.this);
	    	    	txt.setText("No Offers currently availiable from this Agency");
	    		    	
	    	    	// The list shows its empty view only when it is in the layout; it replaces any earlier one.
	    	    	((ViewGroup)getListView().getParent()).removeView(getListView().getEmptyView());
	    	    	((ViewGroup)getListView().getParent()).addView(txt);
	    	    	getListView().setEmptyView(txt);	    	
	    	     }
	    	});
	    }  	
    }
    
    /**
     * Cookies are cleared first so only this offer's reward value is attached to the accept.
     */
    public void acceptOffer(Offer offer)
    {
        // clear all previous cookies
        appCircle.clearUserCookies();
        
        String rewardAmount = getRewardAmount(offer);
    	appCircle.addUserCookie(kRewardCookieName, rewardAmount);
        
    	try
    	{
    	    final long offerId = offer.getId();
	        appCircle.acceptOffer(this, offerId);
	        // Logged only after acceptOffer returns; any throwable skips the event and is just
	        // printed.
	        FlurryAgent.logEvent("Accepted Offer", new HashMap<String,String>() {{
	        	put("offerId", ""+offerId);
	        	}
	        	});
    	}
    	catch(Throwable t)
    	{
    		t.printStackTrace();
    	}
    }
    
    /**
     * Any nonzero positive price counts as paid; 0 or negative gives the free reward.
     */
    private String getRewardAmount(Offer offer)
    {
    	boolean paidApp = offer.getPrice() > 0;
    	return paidApp ? paidPrice : freePrice;
    }

	@Override
	public void onMarketAppLaunchError(CallbackEvent event) {
	}

	@Override
	public void onAdsUpdated(CallbackEvent event) {
		// 202 and 201: ad or image data updated
		if(202 == event.getType() || 201 == event.getType())
		{
			processOffers();
		}
	}
}
