/*
 * Declares one callback per swipe direction for a swipe listener to implement.
 */
package com.belrofen.flap.swipe;

public interface FLAPSwipeDelegate {
	public void onLeftToRightSwipe();
	public void onRightToLeftSwipe();
	public void onTopToBottomSwipe();
	public void onBottomToTopSwipe();
}
