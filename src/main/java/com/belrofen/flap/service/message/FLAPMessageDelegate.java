/*
 * Callbacks FLAPMessage uses to run app-specific actions and to report a confirm or cancel.
 */
package com.belrofen.flap.service.message;

public interface FLAPMessageDelegate {
	public void handleAction(String action);
	public boolean handlesActionReporting();
	public void messageCancelled();
	public void messageConfirmed();
}
