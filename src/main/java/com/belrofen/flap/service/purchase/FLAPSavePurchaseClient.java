/*
 * Callback base for saving a purchase: it carries the FLAPPurchaseData to send and receives either
 * the integer result or the failure exception.
 */
package com.belrofen.flap.service.purchase;

import com.belrofen.flap.service.FLAPClient;

public abstract class FLAPSavePurchaseClient extends FLAPClient {
	
	FLAPPurchaseData purchaseData;

	public FLAPPurchaseData getPurchaseData() {
		return purchaseData;
	}

	public void setPurchaseData(FLAPPurchaseData purchaseData) {
		this.purchaseData = purchaseData;
	}

	public abstract void savePurchaseServiceSucceeded(int result);

	public abstract void savePurchaseServiceFailed(Exception e);

}
