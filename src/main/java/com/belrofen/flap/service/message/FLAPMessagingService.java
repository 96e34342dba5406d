/*
 * Fetches the next message for this app from the app_messages endpoint and reports the outcome to
 * a FLAPMessagingClient. fetchMessage builds the query and starts the request. processResult
 * parses a 200 response into messageData, and didFinishLoadingWithResult either turns valid data
 * into a FLAPMessage passed to newMessage or calls noNewMessages.
 */
package com.belrofen.flap.service.message;

import android.net.Uri;

import com.belrofen.flap.service.FLAPClient;
import com.belrofen.flap.service.FLAPService;
import com.belrofen.flap.util.FLAPUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FLAPMessagingService extends FLAPService {
	FLAPMessageData messageData;
	
	public void fetchMessage(boolean testing, FLAPMessagingClient messagingClient) {
		Uri.Builder uriBuilder = this.getStandardURIBuilder();
		uriBuilder.appendQueryParameter("d", FLAPUtil.getUDID());
		uriBuilder.appendQueryParameter("a", FLAPUtil.getAppID());
		uriBuilder.appendQueryParameter("v", FLAPUtil.getAppVersion());
		uriBuilder.appendQueryParameter("p", "Android_"+FLAPUtil.getAppPlatform());
		// t is "1" when testing and "0" otherwise; view is always sent as "0".
		uriBuilder.appendQueryParameter("t", testing ? "1" : "0");
		uriBuilder.appendQueryParameter("view", "0");
		Uri uri = uriBuilder.build();
	  
		executeWithRequest(uri, messagingClient);
	}
	
	@Override
	protected String getPath() {
		return "app_messages/message.php";
	}
	
	
	@Override
	protected void processResult(HttpURLConnection conn, int responseCode) throws SAXException, IOException {
		// Any other code ends in didFailWithError, so didFinishLoadingWithResult only reads
		// messageData set here.
		if(HttpURLConnection.HTTP_OK == responseCode) {
			FLAPMessageProcessor messageProcessor = new FLAPMessageProcessor();
			messageProcessor.process(new InputSource(conn.getInputStream()));
			messageData = messageProcessor.getFLAPMessageData();
		}
	}
	

	@Override
	protected void didFailWithError(FLAPClient client, Exception error) {
		if(client != null) {
			((FLAPMessagingClient) client).messageFetchFailedWithError(error);
		}
	}
	
	@Override
	protected void didFinishLoadingWithResult(FLAPClient client, HttpURLConnection conn) {
		if(client != null) {
			// Wrapping the data in a FLAPMessage builds its view here, so for IMAGE style the
			// image is loaded before the client is called.
			if(messageData.isValid()){
				((FLAPMessagingClient) client).newMessage(new FLAPMessage(messageData));
			} else {
				((FLAPMessagingClient) client).noNewMessages();
			}
		}
	}
}
