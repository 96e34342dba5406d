/*
 * Sends the restore-purchases request and turns the parsed XML reply into client callbacks.
 * restorePurchases builds the request URI with the app and device identifiers and passes it to
 * executeWithRequest. processResult parses a 200 reply into the processor field, which
 * didFinishLoadingWithResult reads to choose between the success and failure callbacks.
 */
package com.belrofen.flap.service.purchase;

import android.net.Uri;
import android.net.Uri.Builder;

import com.belrofen.flap.service.FLAPClient;
import com.belrofen.flap.service.FLAPService;
import com.belrofen.flap.util.FLAPUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FLAPRestorePurchasesService extends FLAPService {

	/**
	 * Set by processResult and read by didFinishLoadingWithResult, so it carries parsed state
	 * between those two steps.
	 */
	FLAPRestorePurchaseProcessor processor;

	public FLAPRestorePurchasesService() {
	}

	public void restorePurchases(FLAPRestorePurchasesClient flapClient) {
		Builder builder = getStandardURIBuilder();

		builder.appendQueryParameter("appid", FLAPUtil.getAppID());
		builder.appendQueryParameter("udid", FLAPUtil.getUDID());

		Uri uri = builder.build();

		executeWithRequest(uri, flapClient);
	}

	@Override
	protected void processResult(HttpURLConnection flapConnection, int responseCode) throws SAXException, IOException {
		if (HttpURLConnection.HTTP_OK == responseCode) {
			processor = new FLAPRestorePurchaseProcessor();

			processor.process(new InputSource(flapConnection.getInputStream()));
		}
	}

	@Override
	protected String getPath() {
		return "stats/restorePurchase.php";
	}

	@Override
	protected void didFailWithError(FLAPClient client, Exception e) {
		if (client != null) ((FLAPRestorePurchasesClient) client).restorePurchasesServiceFailed(e);
	}

	
	@Override
	protected void didFinishLoadingWithResult(FLAPClient client, HttpURLConnection flapConnection) {
		if (client != null) {
			// Error code 1 is also reported as success with whatever currency was parsed. Any
			// other code fails with a message carrying it, for example "Server reported code-1"
			// when no error-code element arrived.
			if (processor.isSuccessful()) ((FLAPRestorePurchasesClient) client).restorePurchasesServiceSucceeded(processor.getCurrency());
			else if (1 == processor.getErrorCode()) ((FLAPRestorePurchasesClient) client).restorePurchasesServiceSucceeded(processor.getCurrency());
			else ((FLAPRestorePurchasesClient) client).restorePurchasesServiceFailed(new Exception("Server reported code" + processor.getErrorCode()));
		}
	}
}
