/*
 * Detects horizontal and vertical swipes on the Unity activity's content view and sends each one
 * as a direction name to a Unity object through UnitySendMessage. onCreate sizes the swipe
 * thresholds from the display. onPostCreate reads the target class, target method and trace flag
 * from manifest metadata, then attaches a touch listener to the first child of the content frame.
 * A down event records the start point and clears _runAction. Move events go to onMove, which
 * calls queueEvent once a threshold is crossed. queueEvent sets _runAction, so the rest of that
 * gesture is ignored until the next down.
 */
package com.belrofen.Streaker;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class SwipeManager extends UnityPlayerActivity
{
	private float _hThreshold        = 0.0f;
	private float _vThreshold        = 0.0f;
	/**
	 * Set once a swipe has been sent, and cleared on the next ACTION_DOWN, so each gesture reports
	 * at most one direction.
	 */
	private boolean _runAction       = false;
	private float _touchStartX       = 0.0f;
	private float _touchStartY       = 0.0f;
	private String _targetClass      = null;
	private String _targetMethod     = null;
	/**
	 * Starts as true, so the trace call in onCreate logs before onPostCreate replaces this with
	 * the manifest value.
	 */
	private boolean _enableTrace     = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		trace("Create");
		//calculate our swipe thresholds, so then the manager can work at different resolutions
		Display disp = getWindowManager().getDefaultDisplay();
		// Example: on a display 1280 wide and 720 high, _hThreshold is 76.8 px and _vThreshold is
		// 21.6 px.
		_hThreshold = disp.getWidth()  * 0.06f;
		_vThreshold = disp.getHeight() * 0.03f;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);
		
		//read the swipe settings from the manifest metadata
		_targetClass    = getMetaString("NATIVE_SWIPE_CLASS");
		_targetMethod   = getMetaString("NATIVE_SWIPE_METHOD");
		_enableTrace    = getMetaBoolean("NATIVE_SWIPE_TRACE");
		
		ViewGroup vg = ((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content));
		trace("ViewGroupType: " + vg.toString());
		if(vg instanceof FrameLayout) 
		{
			FrameLayout frame = (FrameLayout)vg;
			trace("Converted to frame obj: " + frame.getChildCount());
			// Assumes the content frame already holds the Unity view as its first child.
			View child = frame.getChildAt(0);
			trace("frame child is: " + child.toString());
			child.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (_runAction == false && event.getAction() == MotionEvent.ACTION_MOVE)
					{
						trace("Action: Move");
						onMove(event);
					}
					else if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						trace("Action: Down");
						_runAction = false;
						_touchStartX = event.getRawX();
						_touchStartY = event.getRawY();
					}
					// Returning false leaves the event unconsumed, so the view's own touch
					// handling still receives it.
					return false;
				}
			});
		}
	}
	
	public void queueEvent(Directions action)
	{
		_runAction = true;
		trace("QueueEvent: " + action);
		UnityPlayer.UnitySendMessage(_targetClass, _targetMethod, action.getName());
	}
	
	private void onMove(MotionEvent event)
	{
		// The deltas are start minus current, so a positive deltaX means the finger moved left and
		// a positive deltaY means it moved up, because screen y grows downward.
		float deltaX = _touchStartX - event.getRawX();
		float deltaY = _touchStartY - event.getRawY();
		
		// Horizontal wins, because vertical is only checked when the horizontal threshold is not
		// crossed. Example with thresholds 76.8 and 21.6: a move from (500,400) to (400,350) gives
		// deltaX 100 and sends LEFT, even though deltaY 50 is also over its threshold.
		if (Math.abs(deltaX) > _hThreshold)
		{
			queueEvent(deltaX > 0.0f ? Directions.LEFT : Directions.RIGHT);
		}
		else if (Math.abs(deltaY) > _vThreshold)
		{
			queueEvent(deltaY > 0.0f ? Directions.UP : Directions.DOWN);
		}		
	}
	

	
	private void trace(String msg)
	{
		if(_enableTrace == true)
		{
			Log.v("SwipeMananger", msg);
		}
	}

	private void traceError(String msg)
	{
		Log.e("SwipeMananger", msg);
	}
	
		
	private String getMetaString(String key) 
	{
    	String response = null;
    	try
    	{
    		// Returns null when the metadata bundle or the key is absent, or when the package
    		// lookup fails.
    		ApplicationInfo ai = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
    		if (ai.metaData != null) response = ai.metaData.getString(key);
    	}
    	catch (PackageManager.NameNotFoundException e)
    	{
    		traceError("Failed to retreive requested key");
    	}
		return response;
	}
	
	
	private boolean getMetaBoolean(String key) 
	{
		boolean response = false;
    	try
    	{
    		ApplicationInfo ai = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
        	// A missing metadata bundle or a missing key both give true, so only an explicit false
        	// turns tracing off. A failed package lookup gives false.
        	response = ai.metaData == null || ai.metaData.getBoolean(key, true);
    	}
    	catch (PackageManager.NameNotFoundException e)
    	{
    		traceError("Failed to retreive requested key");
    	}
    	
    	return response;	
	}
	
	
}
