package com.belrofen.flap.unity;

/**
 * Names of Unity-side callbacks; every value must match a method on the Unity GameObject named
 * below.
 */
public interface FlapUnityConstants
{
	/**
	 * Target GameObject for every UnitySendMessage call in this package.
	 */
	final String FLAPUNITY_GAMEOBJECT = "FLIPCallbacks";

	//--------------------------------------------------------
	//Launch Service
	//--------------------------------------------------------
	final String FLAPUNITY_LAUNCHSERVICE = "_LaunchServiceFinished";

	//--------------------------------------------------------
	//Experiment Service Callbacks
	//--------------------------------------------------------
	final String FLAPUNITY_ABTAG_UPDATED = "_ABTestingUpdated";

	//--------------------------------------------------------
	// Message Service Callbacks
	//--------------------------------------------------------
	final String FLAPUNITY_MESSAGESERVICE = "_MessagingServiceFinished";

	//Message has been Shown
	final String FLAPUNITY_MESSAGESHOWN = "_MessageShown";

	//Message has taken action
	final String FLAPUNITY_MESSAGEACTION = "_MessageAction";

	//Message has been dismissed
	final String FLAPUNITY_MESSAGEDISMISS = "_MessageDismiss";

	//Message was unable to be shown
	final String FLAPUNITY_MESSAGESHOWFAILURE = "_MessageShowFailure";

	//--------------------------------------------------------
	// IAP Restore Callbacks
	//--------------------------------------------------------
	final String FLAPUNITY_RESTOREPURCHASES = "_RestorePurchases";

	//--------------------------------------------------------
	// Hardware Button Callbacks
	//--------------------------------------------------------
	final String FLAPUNITY_HW_BACK_BUTTON = "_HwBackButton";

}
