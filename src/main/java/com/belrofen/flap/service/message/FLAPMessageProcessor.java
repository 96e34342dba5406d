/*
 * Parses a message XML document into one FLAPMessageData. createContentHandler registers a
 * listener for each known child element of the root <message>. When an element ends, its listener
 * writes the element's text into the shared data object, converting numbers, enums and URIs as it
 * goes. Elements that never appear keep FLAPMessageData's defaults, and getFLAPMessageData returns
 * the filled object once parsing is done.
 */
package com.belrofen.flap.service.message;

import android.net.Uri;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.belrofen.xml.XMLProcessor;

import org.xml.sax.ContentHandler;

public class FLAPMessageProcessor extends XMLProcessor {
    /**
     * Shared by all listeners; nothing resets it, so each document needs a new processor.
     */
    FLAPMessageData data = new FLAPMessageData();
    
    public FLAPMessageData getFLAPMessageData() {
    	return data;
    }
    
    @Override
    protected ContentHandler createContentHandler() {
	    // Only direct children of <message> are matched; other elements are ignored.
	    RootElement rootElement = new RootElement("message");
	    rootElement.getChild("id").setEndTextElementListener( new EndIdElement());
	    rootElement.getChild("style").setEndTextElementListener(new EndStyleElement());
	    rootElement.getChild("placement").setEndTextElementListener(new EndPlacementElement());
	    rootElement.getChild("message_title").setEndTextElementListener(new EndTitleElement());
	    rootElement.getChild("message_text").setEndTextElementListener(new EndTextElement());
	    rootElement.getChild("image").setEndTextElementListener(new EndImageElement());
	    rootElement.getChild("confirm_label").setEndTextElementListener(new EndConfirmElement());
	    rootElement.getChild("cancel_label").setEndTextElementListener(new EndCancelElement());
	    rootElement.getChild("action_type").setEndTextElementListener(new EndActionTypeElement());
	    rootElement.getChild("expire_time").setEndTextElementListener(new EndExpiresElement());
	    rootElement.getChild("action").setEndTextElementListener(new EndActionElement());
	    rootElement.getChild("click").setEndTextElementListener(new EndClickElement());
	    rootElement.getChild("view").setEndTextElementListener(new EndViewElement());
	    rootElement.getChild("force_action").setEndTextElementListener(new EndForceActionElement());
	    
	    return rootElement.getContentHandler();
    }
    

    class EndIdElement implements EndTextElementListener {
        public void end(String body) {
            	// Seeing an id is what marks the data valid; a document without one yields invalid
            	// data, which the messaging service treats as no new message.
            	data.valid = true;
            	data.id = Integer.parseInt(body);
        }
    }

    class EndStyleElement implements EndTextElementListener{
        public void end(String body) {
        	// Matched by enum name regardless of case, so "image" gives IMAGE; an unknown name
        	// makes valueOf throw IllegalArgumentException.
        	data.style = FLAPMessageStyle.valueOf(body.toUpperCase());
        }
    }

    class EndPlacementElement implements EndTextElementListener{
        public void end(String body) {
        	data.placement = body;
        }
    }
    
    class EndTitleElement implements EndTextElementListener{
        public void end(String body) {
        	data.titleString = body;
        }
    }
    
    class EndTextElement implements EndTextElementListener{
        public void end(String body) {
        	data.textString = body;
        }
    }
    
    class EndImageElement implements EndTextElementListener{
        public void end(String body) {
        	data.imageURI = Uri.parse(body);
        }
    }
    
    class EndConfirmElement implements EndTextElementListener{
        public void end(String body) {
        	data.confirmString = body;
        }
    }
    
    class EndCancelElement implements EndTextElementListener{
        public void end(String body) {
        	data.cancelString = body;
        }
    }
    
    class EndActionTypeElement implements EndTextElementListener{
        public void end(String body) {
        	// The value is an index into declaration order: "0" is EXTERNAL_BROWSER and "2" is
        	// APP_SPECIFIC; any other number throws ArrayIndexOutOfBoundsException.
        	data.actionType = FLAPMessageActionType.values()[Integer.parseInt(body)];
        }
    }
    
    class EndExpiresElement implements EndTextElementListener{
        public void end(String body) {
        	// Seconds since the epoch, which FLAPMessage compares with the current time in
        	// seconds; if left at 0, no countdown is shown.
        	data.expiresUnixTimestamp = Long.parseLong(body);
        }
    }
    
    class EndActionElement implements EndTextElementListener{
        public void end(String body) {
        	data.action = body;
        }
    }
    
    class EndClickElement implements EndTextElementListener{
        public void end(String body) {
        	data.clickURI = Uri.parse(body);
        }
    }
    
    class EndViewElement implements EndTextElementListener{
        public void end(String body) {
        	data.viewURI = Uri.parse(body);
        }
    }
    
    class EndForceActionElement implements EndTextElementListener{
        public void end(String body) {
        	// Any positive number means true: "1" forces the action and "0" does not; non-numeric
        	// text throws NumberFormatException.
        	data.forceAction = Integer.parseInt(body) > 0;
        }
    }
}
