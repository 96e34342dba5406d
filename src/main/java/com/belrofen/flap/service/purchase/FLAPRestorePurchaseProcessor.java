/*
 * Parses a restore-purchase XML reply rooted at promotion-data into a success flag, an error code
 * and a currency, using Android SAX listeners that fire when each child element's text ends.
 * createContentHandler wires one listener per child, and each inner listener writes straight into
 * the outer instance's fields, so the getters give parsed values only after process has run. A
 * udid element that differs from the device UDID stops parsing with a RuntimeException.
 */
package com.belrofen.flap.service.purchase;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.belrofen.flap.util.FLAPUtil;
import com.belrofen.xml.XMLProcessor;

import org.xml.sax.ContentHandler;

public class FLAPRestorePurchaseProcessor extends XMLProcessor {
	/**
	 * These defaults stay when the reply omits the element: not successful, error code -1.
	 */
	boolean successful = false;
	int errorCode = -1; 	
	FLAPCurrency currency = FLAPCurrency.parse("");

	public boolean isSuccessful() {
		return successful;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	protected ContentHandler createContentHandler() {
		RootElement root = new RootElement("promotion-data");
		
		Element success = root.getChild("success");
		success.setEndTextElementListener(new EndSuccess()); 
		
		Element errorCode = root.getChild("error-code");
		errorCode.setEndTextElementListener(new EndErrorCode());		
		
		Element UDID = root.getChild("udid");
		UDID.setEndTextElementListener(new EndUDID());
		
		Element currency = root.getChild("currency");
		currency.setEndTextElementListener(new EndCurrency());
		
		return root.getContentHandler();
	}

	class EndSuccess implements EndTextElementListener {
		public void end(String body) {
			// Any positive integer counts as success, so "2" gives true and "0" gives false;
			// non-numeric text throws NumberFormatException.
			int success = Integer.parseInt(body);
			
			FLAPRestorePurchaseProcessor.this.successful = success > 0;
		}
	}

	class EndErrorCode implements EndTextElementListener {
		public void end(String body) {
			FLAPRestorePurchaseProcessor.this.errorCode = Integer.parseInt(body);
		}
	}

	class EndUDID implements EndTextElementListener {
		public void end(String body) {
			if (!FLAPUtil.getUDID().equals(body))throw new RuntimeException("Service UDID (" + body + ") doesn't match device UDID" + FLAPUtil.getUDID());
		}
	}
	
	class EndCurrency implements EndTextElementListener {
		public void end(String body) {
			FLAPRestorePurchaseProcessor.this.currency = FLAPCurrency.parse(body);
		}
	}

	public FLAPCurrency getCurrency() {
		return currency;
	}
	
}
