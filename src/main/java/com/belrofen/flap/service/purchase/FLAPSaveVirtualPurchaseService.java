/*
 * Reports a virtual-currency purchase to the server and passes the resulting code to a client.
 * reportVirtualPurchase builds a query with the app, device, item and amount, an optional
 * first-purchase flag, and a key derived from those values, then calls executeWithRequest.
 * processResult stores a result code, which didFinishLoadingWithResult hands to the client through
 * the success callback.
 */
package com.belrofen.flap.service.purchase;

import android.net.Uri;
import android.net.Uri.Builder;

import com.belrofen.flap.service.FLAPClient;
import com.belrofen.flap.service.FLAPResultProcessor;
import com.belrofen.flap.service.FLAPService;
import com.belrofen.flap.util.DigestUtil;
import com.belrofen.flap.util.FLAPUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FLAPSaveVirtualPurchaseService extends FLAPService {

	/**
	 * Written by processResult and read by didFinishLoadingWithResult. A non-200 reply stores
	 * INVALID_MESSAGE here, and the client still gets the success callback with that code.
	 */
	int resultCode;
	
	public FLAPSaveVirtualPurchaseService() {
		
	}

	public void reportVirtualPurchase(String itemIdentifier, FLAPCurrency amount, boolean firstPurchase, FLAPSaveVirtaulPurchaseClient flapClient)
	{
		Builder builder = getStandardURIBuilder();

		builder.appendQueryParameter("aid", FLAPUtil.getAppID());
		builder.appendQueryParameter("uid", FLAPUtil.getUDID());
		builder.appendQueryParameter("iid", itemIdentifier);
		builder.appendQueryParameter("currency", amount.toString());
		// The first parameter is sent only for a first purchase; otherwise it is left out rather
		// than sent as 0.
		if (firstPurchase)
			builder.appendQueryParameter("first", "1");
		builder.appendQueryParameter("k", generateKey(itemIdentifier, amount));
		
		Uri uri = builder.build();
		
		executeWithRequest(uri, flapClient);
	}
	
	private String generateKey(String itemIdentifier, FLAPCurrency currency) {
		char iheader='i';
		char vheader='v';
		
		String appID=FLAPUtil.getAppID();
		// The key joins two hashes: one over an 'i'-prefixed mix of the device, app and item
		// identifiers, and one over the 'v'-prefixed amount text.
		String ipassphrase= iheader + first6(FLAPUtil.getUDID()) + last6(appID) + last6(itemIdentifier);
		String vpassphrase= vheader + currency.toString();
		return DigestUtil.hashFromDJBBelrofenStyle(ipassphrase) + "" + DigestUtil.hashFromDJBBelrofenStyle(vpassphrase);
	}
	
	
	@Override
	protected String getAPIRevision() {
		return "2";
	}

	@Override
	protected void processResult(HttpURLConnection flapConnection, int responseCode) throws SAXException, IOException {
		if (HttpURLConnection.HTTP_OK != responseCode) {
			resultCode = FLAPResultProcessor.INVALID_MESSAGE;
		} else {
			FLAPResultProcessor processor = new FLAPResultProcessor();

			processor.process(new InputSource(flapConnection.getInputStream()));

			resultCode = processor.getResultCode();
		}
	}

	@Override
	protected String getPath() {
		return "stats/trackVirtualPurchase.php";
	}

	@Override
	protected void didFailWithError(FLAPClient client, Exception e) {
		if (client != null) ((FLAPSaveVirtaulPurchaseClient) client).saveVirtualPurchaseServiceFailed(e);
	}

	@Override
	protected void didFinishLoadingWithResult(FLAPClient client, HttpURLConnection flapConnection) {
		if (client != null) ((FLAPSaveVirtaulPurchaseClient) client).saveVirtualPurchaseServiceSucceeded(resultCode); 
	}

}
