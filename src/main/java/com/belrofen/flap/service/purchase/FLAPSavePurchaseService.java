package com.belrofen.flap.service.purchase;

import android.net.Uri;
import android.net.Uri.Builder;

import com.belrofen.flap.service.FLAPClient;
import com.belrofen.flap.service.FLAPResultProcessor;
import com.belrofen.flap.service.FLAPService;
import com.belrofen.flap.util.FLAPUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FLAPSavePurchaseService extends FLAPService {

	/**
	 * Set by processResult, read by didFinishLoadingWithResult on the same instance.
	 */
	int resultCode;

	public FLAPSavePurchaseService() {
	}

	/**
	 * Sends the client's purchase data; the client hears the server's result code.
	 */
	public void savePurchase(FLAPSavePurchaseClient flapClient) {
		FLAPPurchaseData data = flapClient.getPurchaseData();
		Builder builder = getStandardURIBuilder();

		builder.appendQueryParameter("appid", FLAPUtil.getAppID());
		builder.appendQueryParameter("udid", FLAPUtil.getUDID());
		builder.appendQueryParameter("store", data.getStore());
		builder.appendQueryParameter("pid", data.getProductID());
		builder.appendQueryParameter("value", data.getProductValue());
		builder.appendQueryParameter("currency", data.getProductCurrency().toString());
		builder.appendQueryParameter("receipt", data.getReceipt());
		builder.appendQueryParameter("signature", data.getSignature());
		// Left out when null, not sent empty.
		if (data.getUser() != null)
			builder.appendQueryParameter("user", data.getUser());
		// Sent as 1 or 0, not true or false.
		builder.appendQueryParameter("sandbox", data.isSandboxed() ? "1" : "0");
		builder.appendQueryParameter("playtime", String.valueOf(data.getTotalSecondsPlayed()));
		builder.appendQueryParameter("games", String.valueOf(data.getGamesPlayed()));
		builder.appendQueryParameter("launches", String.valueOf(data.getLaunches()));
		builder.appendQueryParameter("items", String.valueOf(data.getTotalItemsPurchased()));
		// Each total is a comma-separated list, one value per currency kind, such as 120,4.
		builder.appendQueryParameter("total", data.getTotalCurrency().toString());
		builder.appendQueryParameter("earned", data.getCurrencyEarned().toString());
		builder.appendQueryParameter("purchased", data.getCurrencyPurchased().toString());
		builder.appendQueryParameter("spent", data.getCurrencySpent().toString());

		Uri uri = builder.build();

		executeWithRequest(uri, flapClient);
	}

	@Override
	protected void processResult(HttpURLConnection flapConnection, int responseCode) throws SAXException, IOException {
		// A non-200 answer is not parsed; its result becomes INVALID_MESSAGE.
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
		return "stats/savePurchase.php";
	}

	@Override
	protected void didFailWithError(FLAPClient client, Exception e) {
		if (client != null) ((FLAPSavePurchaseClient) client).savePurchaseServiceFailed(e);
	}

	@Override
	protected void didFinishLoadingWithResult(FLAPClient client, HttpURLConnection flapConnection) {
		// The client still hears the result code, INVALID_MESSAGE included.
		if (client != null) ((FLAPSavePurchaseClient) client).savePurchaseServiceSucceeded(resultCode);
	}
}
