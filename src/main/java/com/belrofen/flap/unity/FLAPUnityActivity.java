package com.belrofen.flap.unity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.belrofen.flap.FLAPAnalytics;
import com.belrofen.flap.notify.FLAPNotificationsManager;
import com.belrofen.flap.swipe.FLAPSwipeManager;
import com.belrofen.flap.util.FLAPLog;
import com.belrofen.flap.util.FLAPUtil;
import com.belrofen.gcm.GCMUtil;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class FLAPUnityActivity extends UnityPlayerActivity implements FlapUnityConstants {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// init runs after super.onCreate so the root activity is set before any later calls that
		// use it.
		init();
		
        FLAPAnalytics.getInstance().appHandleActivate(false);
	}
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        // Must run after super.onPostCreate so the content view and its first child already exist.
        FLAPSwipeManager.getInstance().resetActivity(this);  // MUST be last onPostCreate stuff, in case others are listening for the view, etc   MUST GUARANTEE THIS IS RIGHT CONDITIONS
        
        FLAPAnalytics.getInstance().appHandleActivate(true);
    }
	
	private void init() {
		
		// Sets the system SAX driver property.
		System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
		
		FLAPUtil.setRootActivity(this);
		
		Resources resources = getResources();
        int iconId = resources.getIdentifier("notification_icon", "drawable", FLAPUtil.getPackageName());
        // A zero id means the drawable was not found; registration still continues with id 0.
        if(iconId == 0)
            FLAPLog.warn(FLAPNotificationsManager.class, "Missing resource 'drawable.notification_icon' check you have one in Assets/Plugins/Android/res");
		
		// This statement is what will try to register you if you are not already.  
        // If this is the first time launching the app, or if the user's device was'
        // recently updated, or for some other identified reason, GCM may give you 
        // the runtime exception:
        // "Background thread has already been started once for this build"
        // Anytime you see that error in the logcat, it can be ignored.
		GCMUtil.Register(this, iconId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Purge GCM when the engine is destroyed. 
        // Otherwise, duplicate "already running" errors appear in the logcat.
        GCMRegistrar.onDestroy(this.getApplicationContext());
        FLAPAnalytics.getInstance().appHandleDeactivate();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Deactivation is reported from onPause, onDestroy and loss of focus, so it can be
	    // reported more than once.
	    FLAPAnalytics.getInstance().appHandleDeactivate();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{       
	    super.onWindowFocusChanged(hasFocus);
	    if(hasFocus)
	        FLAPAnalytics.getInstance().appHandleActivate(true);
	    else
	        FLAPAnalytics.getInstance().appHandleDeactivate();
	}
	
	@Override
	public void onBackPressed() {
		Log.d(this.getClass().getSimpleName(), "Activity's BACK PRESSED");
		// The default back handling is not called, so Unity decides what back does; FALSE marks
		// this path, TRUE marks the key-down path.
		UnityPlayer.UnitySendMessage("FLIPCallbacks", "_HwBackButton", Boolean.FALSE.toString());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // check if the key event was the first press of the Back button
		  if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			  UnityPlayer.UnitySendMessage("FLIPCallbacks", "_HwBackButton", Boolean.TRUE.toString());
		  }
		  return super.onKeyDown(keyCode, event);
	}
}
