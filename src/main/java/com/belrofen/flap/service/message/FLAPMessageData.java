/*
 * Holds one message's fields as filled in by FLAPMessageProcessor and read by FLAPMessage; valid
 * becomes true only once an id has been parsed.
 */
package com.belrofen.flap.service.message;

import android.net.Uri;

public class FLAPMessageData {
	public boolean valid = false;
	public int id;
	public FLAPMessageStyle style;
	public String placement = "";
	public String titleString;
	public String textString;
	public Uri imageURI;
	public String confirmString;
	public String cancelString;
	public FLAPMessageActionType actionType;
	public long expiresUnixTimestamp = 0L;
	public String action;
	public Uri clickURI;
	public Uri viewURI;
	public boolean forceAction;

	
	public boolean isValid() {
		return this.valid;
	}
}
