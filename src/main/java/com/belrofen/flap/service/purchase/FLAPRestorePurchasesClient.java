/*
 * Callback contract for a restore-purchases request: success receives the restored currency,
 * failure receives the exception.
 */
package com.belrofen.flap.service.purchase;

import com.belrofen.flap.service.FLAPClient;

public abstract class FLAPRestorePurchasesClient extends FLAPClient {
	public abstract void restorePurchasesServiceSucceeded(FLAPCurrency currency);

	public abstract void restorePurchasesServiceFailed(Exception e);
}
