/*
 * Callbacks for a virtual-purchase report: success gets the integer result code, failure the
 * exception.
 */
package com.belrofen.flap.service.purchase;

import com.belrofen.flap.service.FLAPClient;

public abstract class FLAPSaveVirtaulPurchaseClient extends FLAPClient {
	public abstract void saveVirtualPurchaseServiceSucceeded(int result);
	public abstract void saveVirtualPurchaseServiceFailed(Exception e);
}
