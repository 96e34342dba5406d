/*
 * Lets Unity pick one game object and method to receive swipes. Adding a recognizer installs a
 * delegate on the swipe manager and replaces any earlier one. Removing it clears the delegate.
 * Each swipe then sends that method a direction word.
 */
package com.belrofen.flap.unity;

import com.belrofen.flap.swipe.FLAPSwipeDelegate;
import com.belrofen.flap.swipe.FLAPSwipeManager;
import com.unity3d.player.UnityPlayer;

public class FLAPSwipeBinding {
    
    // #DEF	void _swipeAddGestureRecognizer(char *gameobject, char *methodname);
    public void _swipeAddGestureRecognizer(String gameobject, String methodname) {
        FLAPSwipeManager.getInstance().setDelegate(new FLAPSwipeBindingDelegate(gameobject, methodname));
    }

    // #DEF	void _swipeRemoveGestureRecognizer();
    public void _swipeRemoveGestureRecognizer() {
        FLAPSwipeManager.getInstance().setDelegate(null);
    }
    
    class FLAPSwipeBindingDelegate implements FLAPSwipeDelegate {
        String gameObject;
        
        String _method;
        
        public FLAPSwipeBindingDelegate(String gameobject, String methodname) {
            gameObject = gameobject;
            _method = methodname;
        }
        
        /**
         * The word names the direction the finger moved, so a left-to-right swipe sends "right".
         */
        public void onLeftToRightSwipe() {
            UnityPlayer.UnitySendMessage(gameObject, _method, "right");
        }

        public void onRightToLeftSwipe() {
            UnityPlayer.UnitySendMessage(gameObject, _method, "left");
        }

        public void onTopToBottomSwipe() {
            UnityPlayer.UnitySendMessage(gameObject, _method, "down");
        }

        public void onBottomToTopSwipe() {
            UnityPlayer.UnitySendMessage(gameObject, _method, "up");
        }
        
    }
}
