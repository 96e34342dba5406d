package com.belrofen.flap.unity;

import com.belrofen.flap.FLAPAnalytics;
import com.belrofen.flap.service.launch.FLAPUserInfo;
import com.belrofen.flap.service.launch.FLAPUserType;
import com.belrofen.flap.util.FLAPUtil;

/**
 * This is the binding that is called first from the Unity Layer into the native layer
 *
 */
public class FLAPUnityBinding {

    /**
     * Overload without a license key, which passes null.
     */
    void _flapUnityStart(String appID, String platform, String keychainName, int currencyCount, boolean handlesAppActionReporting, boolean isTesting) {
        _flapUnityStart(appID, platform, keychainName, currencyCount, handlesAppActionReporting, isTesting, null);
    }

    void _flapUnityStart(String appID, String platform, String keychainName, int currencyCount, boolean handlesAppActionReporting, boolean isTesting, String licenseKey) {

        // The app ID override comes first so that everything started afterwards uses it.
        FLAPUtil.overrideAppID(appID, platform, licenseKey);
        // Also loads the keychain binding; hasSharedKey and the other keychain calls need this to
        // have run first.
        FLAPUnityManager.getInstance().startWithCurrency(currencyCount, keychainName);
        FLAPUnityMessages msgManager = FLAPUnityMessages.getInstance();
        msgManager.setHandlesActionReporting(handlesAppActionReporting);
        // The test flag is applied to the message manager on every call, even when the manager has
        // already started.
        msgManager.applyTestMessages(isTesting);
    }

    // #DEF   bool _flapUnityHasMessage();
    public boolean _flapUnityHasMessage() {
        return FLAPUnityMessages.getInstance().isMessageAvailable();
    }

    //#DEF   boolean _flapUnityHasMessageForPlacement(char *placement);
    public boolean _flapUnityHasMessageForPlacement(String placement) {
        return FLAPUnityMessages.getInstance().messageAvailableForPlacement(placement);
    }

    // #DEF   void _flapFetchMessage();
    public void _flapFetchMessage() {
        FLAPUnityMessages.getInstance().fetchMessage();
    }

    // #DEF   void _flapShowMessage();
    public void _flapShowMessage() {
        // A null placement means no specific placement.
        FLAPUnityMessages.getInstance().showMessageForPlacement(null);
    }

    // #DEF   void _flapShowMessageForPlacement(char *placement);
    public void _flapShowMessageForPlacement(String placement) {
        FLAPUnityMessages.getInstance().showMessageForPlacement(placement);
    }

    // #DEF   void _flapReportMessageActionOutcome(bool wasClick);
    public void _flapReportMessageActionOutcome(boolean wasClick) {
        FLAPUnityMessages.getInstance().reportMessageActionOutcome(wasClick);
    }

    // #DEF   char* _flapMessageDeepLink();
    public String _flapMessageAppAction() {
        return FLAPUnityMessages.getInstance().getMessageAppAction();
    }

    // #DEF   bool _flapIsInABTest();
    public boolean _flapIsInABTest() {
        return FLAPUserInfo.getInstance().isInTest();
    }

    // #DEF   int _flapGetUserType();
    public int _flapGetUserType() {
        FLAPUserType type = FLAPUserInfo.getInstance().getUserType();
        // Returns the enum ordinal, so reordering FLAPUserType changes the values Unity receives.
        return type.ordinal();
    }

    // #DEF   char* _flapGetABTag();
    public String _flapGetABTag() {
        return FLAPUserInfo.getInstance().getCurrentABTag();
    }

    // #DEF   void _flapAnalyticsClearApp();
    public void _flapAnalyticsClearApp() {
        FLAPAnalytics.getInstance().clearApp();
    }

    // #DEF   void _flapAnalyticsSetAge(int age);
    public void _flapAnalyticsSetAge(int age) {
        // The age argument is not passed on.
        FLAPAnalytics.getInstance().setAge();
    }

    // #DEF   void _flapAnalyticsSetGender(char *gender);
    public void _flapAnalyticsSetGender(String gender) {
        // A null gender is ignored, leaving the previous value.
        if(gender != null) {
            FLAPAnalytics.getInstance().setGender(gender);
        }
    }

    // #DEF   void _flapAnalyticsSetTotalCurrency(char *currencyValues);
    public void _flapAnalyticsSetTotalCurrency(String currencyValues) {
        FLAPAnalytics.getInstance().setTotalCurrency(currencyValues);
    }

    // #DEF   void _flapAnalyticsCurrencySpent(char *currencyValues);
    public void _flapAnalyticsCurrencySpent(String currencyValues) {
        FLAPAnalytics.getInstance().addCurrencySpent(currencyValues);
    }

    // #DEF   void _flapAnalyticsCurrencyEarned(char *currencyValues);
    public void _flapAnalyticsCurrencyEarned(String currencyValues) {
        FLAPAnalytics.getInstance().addCurrencyEarned(currencyValues);
    }

    // #DEF   void _flapAnalyticsCurrencyPurchased(char *currencyValues);
    public void _flapAnalyticsCurrencyPurchased(String currencyValues) {
        FLAPAnalytics.getInstance().addCurrencyPurchased(currencyValues);
    }

    // #DEF   char* _flapAnalyticsGetCurrencySpent();
    public String _flapAnalyticsGetCurrencySpent() {
        return FLAPAnalytics.getInstance().getCurrencySpent();
    }

    // #DEF   char* _flapAnalyticsGetCurrencyEarned();
    public String _flapAnalyticsGetCurrencyEarned() {
        return FLAPAnalytics.getInstance().getCurrencyEarned();
    }

    // #DEF   char* _flapAnalyticsGetCurrencyPurchased();
    public String _flapAnalyticsGetCurrencyPurchased() {
        return FLAPAnalytics.getInstance().getCurrencyPurchased();
    }

    // #DEF   void _flapAnalyticsGamePlayed();
    public void _flapAnalyticsGamePlayed() {
        FLAPAnalytics.getInstance().setGamePlayed();
    }

    // #DEF   void _flapAnalyticsItemPurchased();
    public void _flapAnalyticsItemPurchased() {
        FLAPAnalytics.getInstance().itemPurchased();
    }

    // #DEF   void _flapAnalyticsSetTotalItemsPurchased(int count);
    public void _flapAnalyticsSetTotalItemsPurchased(int count) {
        FLAPAnalytics.getInstance().setTotalItemsPurchased(count);
    }

    // #DEF   void _flapAnalyticsReportVirtualPurchase(char *itemIdentifier, char *currencyValues);
    void _flapAnalyticsReportVirtualPurchase(String itemIdentifier, String currencyValues) {
        FLAPAnalytics.getInstance().reportVirtualPurchase(itemIdentifier, currencyValues);
    }

    // #DEF    void _flapAnalyticsReportAmazonPurchase(char *currencyValues, char *productID, char *productValue, char *amazonReceipt, char *amazonUser, bool sandboxed);
    void _flapAnalyticsReportAmazonPurchase(String currencyValues, String productID, String productValue, String amazonReceipt, String amazonUser, boolean sandboxed) {
        FLAPAnalytics.getInstance().reportAmazonPurchase(currencyValues, productID, productValue, amazonReceipt, amazonUser, sandboxed);
    }

    // #DEF    void _flapAnalyticsReportGooglePurchase(char *json, char *productID, char *productValue, char *signedData, char* signature, bool sandboxed);
    void _flapAnalyticsReportGooglePurchase(String json, String productID, String productValue, String signedData, String signature, boolean sandboxed) {
        FLAPAnalytics.getInstance().reportGooglePurchase(json, productID, productValue, signedData, signature, sandboxed);
    }

    // #DEF   void _flapAnalyticsSetNeedsRestore();
    public void _flapAnalyticsSetNeedsRestore() {
        FLAPAnalytics.getInstance().setNeedsRestore();
    }

    // #DEF   bool _flapHasCrossAppEvent(char *name);
    public boolean _flapHasCrossAppEvent(String name) {
        // Throws NullPointerException if startWithCurrency has not loaded the keychain binding.
        return FLAPKeychainBinding.getInstance().hasSharedKey(name);
    }

    // #DEF   void _flapTriggerCrossAppEvent(char *name);
    public void _flapTriggerCrossAppEvent(String name) {
        FLAPKeychainBinding.getInstance().setSharedKey(name);
    }

    // #DEF char* _flapGetGCMToken()
    public String _flapGetGCMToken() {
        return FLAPAnalytics.getInstance().getGCMToken();
    }


}
