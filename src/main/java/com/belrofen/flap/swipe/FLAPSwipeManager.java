package com.belrofen.flap.swipe;

import android.app.Activity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrofen.flap.util.FLAPLog;
import com.belrofen.flap.util.FLAPUtil;

/**
 * Precondition: resetActivity must be called from the Activity's onPostCreate.
 * 		
 *  This singleton does all the work of detecting swipes on the activity's content view.
 *  
 *  If swipe is detected then the delegate is informed so app can take action
 */
 
public class FLAPSwipeManager {
	
	private static FLAPSwipeManager instance = new FLAPSwipeManager();
		
	private FLAPSwipeDelegate delegate;
	
    /**
     * Singleton getter 
     * 
     * @return Singleton instance
     */
    public static FLAPSwipeManager getInstance() { 
    	return instance; 
    }

    /**
     * Constructor must be done as singleton, call getInstance()
     */
    private FLAPSwipeManager() {}
	
	/**
     * Set the delegate you're interested in receiving swipe notifications. Pass null to stop receiving them.
     * 
     * @param theDelegate Swipes
     */
	public void setDelegate(FLAPSwipeDelegate theDelegate) {
		delegate = theDelegate;
    }

	/**
	 * 
	 * PRECONDITION: This is invoked from your activity, post OnCreate.  Attaches
	 * the swipe detector to the first child of the content view.
	 * 
	 * @param theActivity
	 */
	public void resetActivity(Activity theActivity) {
		final View decor = theActivity.getWindow().getDecorView();
	    final int contentId = android.R.id.content;
	    ViewGroup theView = (ViewGroup) decor.findViewById(contentId);
	    
	    // Nothing is attached unless the content view is a FrameLayout.
	    if (theView instanceof FrameLayout) {
	    	FrameLayout theFrameLayout = (FrameLayout) theView;
	    	
	    	// minimum swipe distance as a fraction of the screen size
	    	float SWIPE_MIN_DISTANCE_X = 0.06f;
	    	float SWIPE_MIN_DISTANCE_Y = 0.03f;
	    	
	        Display display = FLAPUtil.getRootActivity().getWindowManager().getDefaultDisplay();
	        // The listener goes on the first child, so any earlier touch listener on that child is
	        // replaced.
	        View theTarget = theFrameLayout.getChildAt(0);
	        
	        float widthMeas = display.getWidth();
	        float heightMeas = display.getHeight();
	        
	        // Thresholds are in pixels: on a 1080x1920 display this gives 64.8 px horizontally and
	        // 57.6 px vertically.
	        float SWIPE_MIN_DISTANCE = widthMeas * SWIPE_MIN_DISTANCE_X;
	        float SWIPE_MIN_HEIGHT = heightMeas * SWIPE_MIN_DISTANCE_Y;
	        
	        
	    	// A new detector is created on every call, so its direction state starts at NONE.
	    	theTarget.setOnTouchListener(new FLAPSwipeDetector(SWIPE_MIN_DISTANCE, SWIPE_MIN_HEIGHT));
	    } 
	}
	
	/**
	 * When detected, the swipe will be applied in reverse 
	 * of the meaning you may think..  the finger direction will be preserved
	 * and opposite the view left-right-etc.
	 * 
	 */
	class FLAPSwipeDetector implements View.OnTouchListener {
		
		private float startX;
		private float startY;
		private float minX;
		private float minY;
		
		private FLAPSwipeDirection lastDirectionReported;
		
		public FLAPSwipeDetector(float theMinX, float theMinY) {
			minX = theMinX;
			minY = theMinY;
			
			lastDirectionReported = FLAPSwipeDirection.NONE;
		}
		
		/**
		 * Returning true only when a swipe was reported means the event is consumed on those
		 * events alone; other events fall through to the view.
		 */
		public boolean onTouch(View v, MotionEvent event) {
	        int action = event.getAction();
	        boolean swipeDetected = false;

	        switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	startX = event.getX();
	        	startY = event.getY();
	        	
	        	// A new touch clears the last direction so the same swipe direction can be
	        	// reported again.
	        	lastDirectionReported = FLAPSwipeDirection.NONE;

	            break;

	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_MOVE:
	        	// in the middle or at the end of the swipe
	        	swipeDetected = detectSwipe(event);
	            break;

	        default:
	            break;
	        }

	        return swipeDetected;
	    }
		
		private boolean detectSwipe(MotionEvent event) {
			// Read once, so a delegate cleared on another thread is not called after the check.
			FLAPSwipeDelegate delegate = FLAPSwipeManager.this.delegate;
			float endX = event.getX();
			float endY = event.getY();
			
			// Deltas are start minus end, so moving right or down gives a negative value.
			float deltaX = startX - endX;
			float deltaY = startY - endY;
			 
			boolean swipeDetected = false;
			 
			// the horizontal swipe
			 
			// a negative value means you swiped left to right and 
			// a positive value means you swiped right to left
			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				if (Math.abs(deltaX) > minX) {
					// With no delegate, nothing is reported and the start point is not moved.
					if (deltaX < 0 && delegate != null) {
						// left to right
						startX = event.getX();
			        	startY = event.getY();
			        	// only report if has changed
			        	if (FLAPSwipeDirection.RIGHT != lastDirectionReported) {
			        		lastDirectionReported = FLAPSwipeDirection.RIGHT;
				        	delegate.onLeftToRightSwipe();
				        	swipeDetected = true;
			        	}
					}
					else if (deltaX > 0 && delegate != null) {
						// right to left
						startX = event.getX();
			        	startY = event.getY();
			        	// only report if has changed
			        	if (FLAPSwipeDirection.LEFT != lastDirectionReported) {
			        		lastDirectionReported = FLAPSwipeDirection.LEFT;
				        	delegate.onRightToLeftSwipe();
				        	swipeDetected = true;
			        	}
					}
				}
				else {
				    FLAPLog.verbose(getClass(), "Swipe was only " + Math.abs(deltaX) + " wide, need at least " + minX);
				}
			}
			else {
				// the vertical swipe
				 
				// a negative value means you swiped top to bottom and
				// a positive value means you swiped bottom to top
				if (Math.abs(deltaY) > minY) {
					if (deltaY < 0 && delegate != null) {
						// top to bottom
						startX = event.getX();
			        	startY = event.getY();
			        	// only report if has changed
			        	if (FLAPSwipeDirection.DOWN != lastDirectionReported) {
			        		lastDirectionReported = FLAPSwipeDirection.DOWN;
							delegate.onTopToBottomSwipe();
							swipeDetected = true;
			        	}
					}
					else if (deltaY > 0 && delegate != null) {
						// bottom to top
						startX = event.getX();
			        	startY = event.getY();
			        	// only report if has changed
			        	if (FLAPSwipeDirection.UP != lastDirectionReported) {
			        		lastDirectionReported = FLAPSwipeDirection.UP;
							delegate.onBottomToTopSwipe();
							swipeDetected = true;
			        	}
					}
				}
				else {
					FLAPLog.verbose(getClass(), "Swipe was only " + Math.abs(deltaY) + " high, need at least " + minY);
				}
			}
			
			return swipeDetected;
		}
	}
	
	enum FLAPSwipeDirection {
		NONE,
		LEFT,
		RIGHT,
		UP,
		DOWN
	}
}
