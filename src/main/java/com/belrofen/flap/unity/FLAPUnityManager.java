/*
 * Starts the service once on Unity's behalf and relays the service's launch, restore-purchase and
 * A/B tag callbacks to the Unity object FLIPCallbacks through tellUnity. startWithCurrency
 * connects a purchase client, a tag-change delegate and a launch client to the analytics and
 * user-info singletons, then reports the initial launch. The tag-change delegate shares
 * previousABTag with the manager, which seeds it from the current tag at start.
 */
package com.belrofen.flap.unity;

import com.belrofen.flap.FLAPAnalytics;
import com.belrofen.flap.service.launch.FLAPABTagChangeDelegate;
import com.belrofen.flap.service.launch.FLAPLaunchClient;
import com.belrofen.flap.service.launch.FLAPUserInfo;
import com.belrofen.flap.service.purchase.FLAPCurrency;
import com.belrofen.flap.service.purchase.FLAPRestorePurchasesClient;
import com.belrofen.flap.util.FLAPLog;
import com.unity3d.player.UnityPlayer;

/**
 * This class does the flap service calls to subscribe to the various responses, and passes
 * the responsibility up to Unity by invoking the proper UnitySendMessages
 * 
 */
public class FLAPUnityManager implements FlapUnityConstants {
	
	static FLAPUnityManager instance = new FLAPUnityManager();
	
	public static FLAPUnityManager getInstance() {
		return instance;
	}
	
	/**
	 * Guards startWithCurrency so that calls after the first only log. Nothing in this class sets
	 * it back to false.
	 */
	boolean started = false;

	private FLAPUnityManager() {
		
    }
	
	/**
	 * Sets up currency, purchase restore, A/B tag tracking and the keychain,
	 * then reports the initial launch. Only runs once.
	 * 
	 */
	public void startWithCurrency(int currencyCount, String keychainName) {
	    FLAPLog.debug(getClass(), "startWithCurrency started:" + started);
	    if (!started) {
	        started = true;
	        FLAPCurrency.setCount(currencyCount);
	    
    		FLAPAnalytics flapAnalytics = FLAPAnalytics.getInstance();
    		flapAnalytics.setPurchaseClient(new UnityPurchaseClient());
    		flapAnalytics.uploadIfNeeded();
    		
    		FLAPUserInfo userInfo = FLAPUserInfo.getInstance();
    		userInfo.setDelegate(new UnityTagChangeDelegate());
    		
    		FLAPKeychainBinding.loadInstance(keychainName);
    		
    		// Launches
    		FLAPLog.info(getClass(), "Reporting launch...");
    		
    		// Seeded before reportInitialLaunch, so the first tag-change callback after launch is
    		// compared with the tag held at start.
    		previousABTag = userInfo.getCurrentABTag();
    		FLAPAnalytics.getInstance().setLaunchClient(new UnityLaunchClient());
    		FLAPAnalytics.getInstance().reportInitialLaunch();
	    }
	}
	
	public static void tellUnity(String callback, String parameter) {
        FLAPLog.debug(FLAPUnityManager.class, "Unity callback FLIPCallbacks." + callback + "(" + parameter + ")");
	    UnityPlayer.UnitySendMessage("FLIPCallbacks", callback, parameter);
	}

	/**
	 * 
	 * Listen so we can tell unity when it succeeds or fails
	 *
	 */
	class UnityLaunchClient extends FLAPLaunchClient {

        @Override
        public void launchReported() {
        	tellUnity("_LaunchServiceFinished", Boolean.TRUE.toString());
        }

        @Override
        public void launchReportFailed(Exception exception) {
            tellUnity("_LaunchServiceFinished", Boolean.FALSE.toString());           
        }
	}
	
	/**
	 * 
	 * Listen so we can tell unity when it succeeds or fails
	 *
	 */
	class UnityPurchaseClient extends FLAPRestorePurchasesClient {

        @Override
        public void restorePurchasesServiceSucceeded(FLAPCurrency currency) {
            FLAPUnityManager.tellUnity("_RestorePurchases", currency.toString());
        }

        @Override
        public void restorePurchasesServiceFailed(Exception error) {
            error.printStackTrace();
            // A failed restore reaches Unity as the literal word error instead of currency text.
            FLAPUnityManager.tellUnity("_RestorePurchases", "error");
        }
	}

    class UnityTagChangeDelegate implements FLAPABTagChangeDelegate {

        @Override
        public void abTestingTagChanged(String currentABTag) {
            // A change counts as new only when the old and new tags are both non-null and differ.
            // For example, "A" to "B" gives true, while null to "B" gives false.
            boolean isNew = false;
            if (previousABTag != null && currentABTag != null && !currentABTag.equals(previousABTag))
                isNew = true;
            
            previousABTag = currentABTag;
            
            // The message is the flag character followed by the tag. For example, '1' and "B" give
            // "1B", and a null tag is appended as the text null.
            String msg = new StringBuilder().append(isNew ? '1' : '0').append(currentABTag).toString(); 
            FLAPUnityManager.tellUnity("_ABTestingUpdated", msg);
        }
    }

    private String previousABTag;
}
