/*
 * Sends a request to a report URI taken from a message, such as its view or click URI. Both result
 * callbacks are empty, so success and failure are ignored.
 */
package com.belrofen.flap.service.message;

import android.net.Uri;

import com.belrofen.flap.service.FLAPClient;
import com.belrofen.flap.service.FLAPService;

import java.net.HttpURLConnection;

public class FLAPMessageReportService extends FLAPService {

	@Override
	protected String getPath() {
		return null;
	}
	
	public void reportAtURI(Uri uri) {
		executeWithRequest(uri, null);
	}
	
	@Override
	protected void didFailWithError(FLAPClient client, Exception error) {
		
	}
	
	@Override
	protected void didFinishLoadingWithResult(FLAPClient client, HttpURLConnection conn) { 
		
	}

}
