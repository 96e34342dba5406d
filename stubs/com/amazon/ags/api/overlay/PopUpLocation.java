/* Stand-in for Amazon GameCircle's places on screen where its pop-ups show. */
package com.amazon.ags.api.overlay;

public enum PopUpLocation { TOP_LEFT, TOP_CENTER, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT }
