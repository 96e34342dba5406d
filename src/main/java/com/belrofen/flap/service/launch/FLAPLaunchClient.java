package com.belrofen.flap.service.launch;

import com.belrofen.flap.service.FLAPClient;

/**
 * Base class for FLAPLaunch clients
 * subclassed to provide clients with handlers of callbacks by the FLAPService
 */
public abstract class FLAPLaunchClient extends FLAPClient
{
	/**
	 * A flag kept for the client; nothing in this class reads it apart from the getter.
	 */
	private boolean attemptingInstallationReport = false;
	
	public void setAttemptingInstallationReport(boolean attemptingInstallationReport) {
		this.attemptingInstallationReport=attemptingInstallationReport;
	}
	
	public boolean isAttemptingInstallationReport() {
		return attemptingInstallationReport;
	}
		
	/**
	 * Callback for unsuccessful attempt to report launch to server
	 */
	public abstract void launchReportFailed(Exception e);
	
	/**
	 * Callback for successful report of launch to server
	 */
	public abstract void launchReported();
}
