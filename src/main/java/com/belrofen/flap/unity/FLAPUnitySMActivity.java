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
import com.sessionm.api.SessionM;
import com.sessionm.unity.BaseActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Unity host activity that wires analytics, notification registration and the hardware back button
 * into the Unity player.
 */
public class FLAPUnitySMActivity extends BaseActivity implements FlapUnityConstants {

	@Override
    public void onSessionStateChanged(SessionM session, SessionM.State state) {
        // we want to forward all session state changes at first
        super.onSessionStateChanged(session, state);

        // perform custom handling here
        try{
        // getUser or isOptedOut may throw here; the failure is swallowed so the state log below
        // still runs.
        FLAPLog.info(this.getClass(),"optedout" + session.getUser().isOptedOut());
        }catch(Exception e)
        {
        	//do nothing
        }
        FLAPLog.info(this.getClass(),"State" + state.toString());
        
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        init();
		// Activation is reported twice: with false here, then with true from onPostCreate once the
		// activity is reset for swipes.
		FLAPAnalytics.getInstance().appHandleActivate(false);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		FLAPSwipeManager.getInstance().resetActivity(this);
        FLAPAnalytics.getInstance().appHandleActivate(true);
	}
	
	private void init() {
        // Selects the XmlPull SAX2 driver as the default SAX parser for this process.
        System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
        //Specify the current activity associated with the root Unity Player
        FLAPUtil.setRootActivity(this);

        //Register the app for notifications through GCM

        Resources res = getResources();
        int icon = res.getIdentifier("notification_icon", "drawable", FLAPUtil.getPackageName());

        // getIdentifier returns 0 when the drawable is absent; registration still goes ahead with
        // that 0 icon.
        if(icon == 0)
        {
        	FLAPLog.warn(FLAPNotificationsManager.class,"Missing resource 'drawable.notification_icon' check you have one in Assets/Plugins/Android/res");
        }
        GCMUtil.Register(this, icon);

    }
	@Override
	protected void onDestroy(){
		super.onDestroy();
		GCMRegistrar.onDestroy(getApplicationContext());
		// Deactivation is reported from onPause, focus loss and onDestroy alike, so it can fire
		// more than once per session.
		FLAPAnalytics.getInstance().appHandleDeactivate();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
		FLAPAnalytics.getInstance().appHandleDeactivate();
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if(hasFocus)
		{
			FLAPAnalytics.getInstance().appHandleActivate(true);
		}
		else
		{
			FLAPAnalytics.getInstance().appHandleDeactivate();
		}
	}
	
    /**
     * Called when the BACK button is released <br>
     * Does not call super, so the activity is not destroyed; Unity is notified instead
     */
    @Override
    public void onBackPressed() {
        Log.d(this.getClass().getSimpleName(), "Activity's BACK PRESSED");
        // Sends FALSE on release while onKeyDown sends TRUE on press, letting Unity tell the two
        // phases apart.
        UnityPlayer.UnitySendMessage(FLAPUNITY_GAMEOBJECT, FLAPUNITY_HW_BACK_BUTTON, Boolean.FALSE.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 limits this to the first press, so holding the key does not flood
        // Unity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            UnityPlayer.UnitySendMessage(FLAPUNITY_GAMEOBJECT, FLAPUNITY_HW_BACK_BUTTON, Boolean.TRUE.toString());
        }

        return super.onKeyDown(keyCode, event);
    }

}
