package com.belrofen.flap;

import com.belrofen.flap.FLAPPersistence.AnalyticKey;
import com.belrofen.flap.service.launch.FLAPLaunchClient;
import com.belrofen.flap.service.launch.FLAPLaunchService;
import com.belrofen.flap.service.purchase.FLAPCurrency;
import com.belrofen.flap.service.purchase.FLAPPurchaseData;
import com.belrofen.flap.service.purchase.FLAPRestorePurchasesClient;
import com.belrofen.flap.service.purchase.FLAPRestorePurchasesService;
import com.belrofen.flap.service.purchase.FLAPSavePurchaseClient;
import com.belrofen.flap.service.purchase.FLAPSavePurchaseService;
import com.belrofen.flap.service.purchase.FLAPSaveVirtaulPurchaseClient;
import com.belrofen.flap.service.purchase.FLAPSaveVirtualPurchaseService;
import com.belrofen.flap.util.FLAPLog;
import com.belrofen.flap.util.FLAPUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FLAPAnalytics {

    /**
     * 15 minutes in milliseconds: 1000 * 60 * 15 = 900000.
     */
    public static long INTERVAL_FOR_SOFT_RESUME = 1000 * 60 * 15; // 15 mins

    /**
     * Created eagerly, so FLAPUtil.getPackageName must already work when this class is first
     * loaded.
     */
    static FLAPAnalytics instance = new FLAPAnalytics();
    private long appStart = -1;
    static boolean countedLaunch = false;
    static boolean countedExit = true;
    String defaultZeroCurrecy;

    //================== Flap Services for Analytics reporting
    FLAPPersistence keychainData;
    FLAPLaunchClient launchClient;
    FLAPRestorePurchasesService currentRestoreService;
    FLAPRestorePurchasesClient purchaseClient;
    FLAPSavePurchaseService currentSaveService;

    // Exponential backoff for save purchase retries
    static final long slotTime = 1;
    static final int baseFactor = 8;
    static final int maxTry = 5;
    static final int minTry = 1;
    /**
     * Static backoff state, shared by all save callbacks and reset to minTry after a success or a
     * counted launch.
     */
    static int currentTry = minTry;
    // Scheduling retry for save purchase.
    Timer purchaseServiceTimer = new Timer("PurchaseServiceTimer");

    /**
     * Sets client callback delegate.
     *
     * @param launchClient A pointer to the {@link FLAPLaunchClient} to
     *                     change client delegate for the sitting
     *                     {@link FLAPAnalytics} object.
     */
    public void setLaunchClient(FLAPLaunchClient launchClient) {
        this.launchClient = launchClient;
    }

    /**
     *
     * @param purchaseClient A pointer to the {@link FLAPRestorePurchasesClient}
     *                       to set client delegate for the sitting
     *                       {@link FLAPAnalytics} object.
     */
    public void setPurchaseClient(FLAPRestorePurchasesClient purchaseClient){
        this.purchaseClient = purchaseClient;
    }

    /**
     *
     * @return a shared instance of FLAPAnalytics Object.
     */
    public static FLAPAnalytics getInstance() {
        return instance;
    }

    /**
     * Private constructor for the class. This class should not be
     * directly instantiated.
     */
    private FLAPAnalytics() {
        keychainData = new FLAPPersistence(FLAPUtil.getPackageName());
    }

    /**
     * Flags the given key as logged.
     *
     * @param key {@link String} key to identify the event.
     */
    public void logEvent(CharSequence key) {
        // Sets the value without calling save, so it only lasts once some later call saves.
        keychainData.setValue(key, true);
    }

    /**
     * Count the given event once.
     *
     * @param event {@link String} key to identify the event.
     */
    public void countEvent(CharSequence event) {
        countEvent(event, 1);
    }

    /**
     * count analytic event
     *
     * @param event the event id/key used to be reported
     * @param count the amount of the event to be count
     */
    public void countEvent(CharSequence event, int count) {
        countEvent(event,count,false);
    }

    /**
     * count analytic event
     *
     * @param event the event id/key used to be reported
     * @param count the amount of the event to be count
     * @param versionSensitive should the event count be dependent on VERSION
     */
    public void countEvent(CharSequence event, int count, boolean versionSensitive) {
        // Version-sensitive counts are wiped the first time one is counted after the app version
        // changes; reset stores the new version so this runs once per version.
        if(versionMismatch() && versionSensitive){
            reset();
        }

        int eventCount = keychainData.getValue(event, 0);
        // Negative stored counts are clamped to 0 before adding, so a bad value never lowers the
        // total below the count added.
        if(eventCount < 0){
            eventCount = 0;
        }

        keychainData.setValue(event, count + eventCount);
        keychainData.save();
    }

    private boolean versionMismatch() {
        String currentVersion = FLAPUtil.getAppVersion();
        String storedVersion = keychainData.getValue(AnalyticKey.VERSION_KEY,"");
        return !currentVersion.equals(storedVersion);
    }

    private void reset() {
        // The version is written first so that versionMismatch is false for every later call in
        // this version.
        keychainData.setValue(AnalyticKey.VERSION_KEY, FLAPUtil.getAppVersion());
        FLAPLog.info(getClass(),"Resetting Version sensitive data");
        keychainData.setValue(AnalyticKey.LAUNCH_COUNT_KEY,0);
        keychainData.setValue(AnalyticKey.ENTER_COUNT_KEY,0);
        keychainData.setValue(AnalyticKey.EXIT_COUNT_KEY,0);
        keychainData.save();
    }

    /**
     * Set total currency for reporting
     *
     * @param currencyValues {@link String} for the total current of the game at the time
     */
    public void setTotalCurrency(String currencyValues) {
        FLAPLog.info(getClass(),"setTotalCurrency:" + currencyValues);
        // Not saved here; it is written out by the next operation that calls save.
        keychainData.setValue(AnalyticKey.TOTAL_CURRENCY_KEY, currencyValues);
    }

    /**
     * @return Return the Total Currency value
     */
    public String getTotalCurrency() {
        return keychainData.getValue(AnalyticKey.TOTAL_CURRENCY_KEY, defaultZeroCurrencies());
    }

    private String defaultZeroCurrencies(){
        return FLAPCurrency.defaultZeroCurrencies();
    }

    /**
     * @param currencyValues The value to add for to spent currency
     */
    public void addCurrencySpent(String currencyValues) {
        addCurrencyEvent(AnalyticKey.SPENT_CURRENCY_KEY,
                currencyValues);
    }

    /**
     * @param earned The String containing currency to add for currency
     *                      earned
     */
    public void addCurrencyEarned(String earned) {
        addCurrencyEvent(AnalyticKey.EARNED_CURRENCY_KEY,
                earned);
    }

    /**
     * @param purchased The String containing currency to add for currency
     *                      purchased
     */
    public void addCurrencyPurchased(String purchased) {
        addCurrencyEvent(AnalyticKey.PURCHASED_CURRENCY_KEY,
                purchased);
    }

    /**
     *
     * @param analyticKey key to identify the event.
     * @param added {@link String} of the value been added to currency
     */
    protected void addCurrencyEvent(
            AnalyticKey analyticKey,
            String added) {

        FLAPLog.info(getClass(),"addCurrencyEvent:" + analyticKey + "," + added);
        FLAPCurrency currencyAdded = FLAPCurrency.parse(added);

        String initial = keychainData.getValue(analyticKey, defaultZeroCurrencies());
        FLAPCurrency currencyInitial = FLAPCurrency.parse(initial);

        keychainData.setValue(analyticKey,
                currencyInitial.add(currencyAdded).toString());
        keychainData.save();
    }

    /**
     * @return The total currency spent
     */
    public String getCurrencySpent() {
        return keychainData.getValue(AnalyticKey.SPENT_CURRENCY_KEY,
                defaultZeroCurrencies());
    }

    /**
     * @return The total currency earned
     */
    public String getCurrencyEarned() {
        return keychainData.getValue(AnalyticKey.EARNED_CURRENCY_KEY,
                defaultZeroCurrencies());
    }

    /**
     * @return The total currency purchased
     */
    public String getCurrencyPurchased() {
        return keychainData.getValue(AnalyticKey.PURCHASED_CURRENCY_KEY, defaultZeroCurrencies());
    }

    /**
     * Increments the games played counter.
     */
    public void setGamePlayed() {
        countEvent(AnalyticKey.GAMES_PLAYED_KEY);
    }

    /**
     * @return The gamesPlayed value.
     */
    public int getGamesPlayed() {
        return keychainData.getValue(AnalyticKey.GAMES_PLAYED_KEY, 0);
    }

    /**
     * Increments the item purchase counter.
     */
    public void itemPurchased() {
        countEvent(AnalyticKey.PURCHASED_ITEMS_KEY);
    }

    /**
     * Sets the total number of items purchased.
     *
     * @param totalPurchased All time total number of purchases.
     */
    public void setTotalItemsPurchased(int totalPurchased) {
        keychainData.setValue(AnalyticKey.PURCHASED_ITEMS_KEY,
                totalPurchased);
        keychainData.save();
    }

    /**
     * @return Returns the total number of items purchased.
     */
    public int getTotalItemsPurchased() {
        return keychainData.getValue(AnalyticKey.PURCHASED_ITEMS_KEY, 0);
    }

    /**
     * Total time played
     * @return the cumulative number of ms the game has been played
     */
    public long totalTimePlayed() {
        // Stopping and restarting the timer moves the time so far into the stored total, so the
        // value returned includes the current session.
        updatePlaytime();
        return keychainData.getValue(AnalyticKey.PLAY_TIME_KEY, 0l);
    }

    /**
     * @return the cumulative number of seconds the game has been played
     */
    public long totalSecondsPlayed() {
        // Integer division drops partial seconds, so 2999 ms gives 2.
        return totalTimePlayed() / 1000L;
    }

    /**
     *  Updates the running times of the game by stopping and restarting
     */
    private void updatePlaytime(){
        stopTimer();
        startTimer();
    }

    /**
     * @param token not used.
     */
    @Deprecated
    public void reportLaunchWithToken(String token) {
        reportLaunch();
    }

    /**
     * Reports launch but first determines if it should call Restore Purchases
     * ensures that restore purchases is only happening once.
     */
    public void reportInitialLaunch() {
        // Restore runs at most once until setNeedsRestore clears the flag; a failed restore leaves
        // the flag unset, so it is tried again on the next initial launch.
        final boolean alreadyRestored = keychainData.getValue(
                AnalyticKey.RESTORE_OCCURRED,
                false);

        // Either branch reports the launch exactly once: a restore reports it from its success or
        // failure callback.
        if (!isRestoringPurchases() && !alreadyRestored){
            restorePurchases();
        } else {
            reportLaunch();
        }
    }

    /**
     * Reports launch event.
     */
    public void reportLaunch() {
        FLAPLaunchService launchService = new FLAPLaunchService();
        Map<String, Object> params = new HashMap<>();

        params.put("launches", getLaunches());
        // Each activation counts an enter and each deactivation an exit, so enters minus (exits +
        // 1) counts sessions that never reached an exit, not counting the one now running. For
        // example, 10 enters and 8 exits give 1.
        params.put("crashes", getEnters() - (getExits() +1));
        params.put("playtime", totalSecondsPlayed());
        params.put("currency", getTotalCurrency());

        launchService.reportLaunch(getGCMToken(), params, new MetaLaunchClient());
    }

    class MetaLaunchClient extends FLAPLaunchClient {
        @Override
        public void launchReported() {
            if(launchClient != null) {
                launchClient.launchReported();
            }
        }

        @Override
        public void launchReportFailed(Exception error) {
            if(launchClient != null) {
                launchClient.launchReportFailed(error);
            }
        }
    }

    // =========== Purchase Reporting system ===========

    public int getLaunches() {
        return keychainData.getValue(AnalyticKey.LAUNCH_COUNT_KEY, 0);
    }

    public int getExits() {
        return keychainData.getValue(AnalyticKey.EXIT_COUNT_KEY, 0);
    }

    public int getEnters() {
        return keychainData.getValue(AnalyticKey.ENTER_COUNT_KEY, 0);
    }


    /**
     *
     * @param itemIdentifier the identifier of the purchased item.
     * @param currencyValues must be in valid format
     *
     * If it is the users first purchase, if yes tell metaserver.
     *
     * {@link FLAPSaveVirtualPurchaseService}
     * {@link FLAPSaveVirtaulPurchaseClient}
     */
    public void reportVirtualPurchase(String itemIdentifier, String currencyValues) {
        updatePlaytime();
        FLAPCurrency currency = FLAPCurrency.parse(currencyValues);
        FLAPSaveVirtualPurchaseService purchaseService =
                new FLAPSaveVirtualPurchaseService();

        // The first purchase flag is cleared and saved before the report is sent, so only one
        // virtual purchase is ever marked first, even if that report fails.
        boolean isFirstPurchase = keychainData.getValue(AnalyticKey.REPORT_FIRST_PURCHASE, true);
        if(isFirstPurchase){
            keychainData.setValue(
                    AnalyticKey.REPORT_FIRST_PURCHASE,
                    false);
            keychainData.save();
        }

        purchaseService.reportVirtualPurchase(itemIdentifier, currency, isFirstPurchase,
                new MetaSaveVirtaulPurchaseClient());
    }

    class MetaSaveVirtaulPurchaseClient extends FLAPSaveVirtaulPurchaseClient {
        @Override
        public void saveVirtualPurchaseServiceFailed(Exception error) {

        }

        @Override
        public void saveVirtualPurchaseServiceSucceeded(int resultCode) {

        }
    }

    /**
     * Reports the amazon purchase to be sent to metaserver.
     *
     * @param currencyValues The currency values part of the metaserver
     *                       report.
     * @param productID      The product ID.
     * @param productValue   The value of the product in the local currency.
     * @param amazonReceipt  The amazon receipt.
     * @param amazonUser     The amazon user.
     * @param isSandboxed    If the purchase is sandboxed?
     */
    public void reportAmazonPurchase(
            String currencyValues,
            String productID,
            String productValue,
            String amazonReceipt,
            String amazonUser,
            boolean isSandboxed){

        updatePlaytime();

        // The queue is read, appended to and written back as a whole list, and is only sent after
        // it is stored, so a purchase survives a failed or interrupted upload.
        List<FLAPPurchaseData> values = getPurchasesToReport();
        FLAPPurchaseData purchaseData =
                new FLAPPurchaseData("amazon_store");

        purchaseData.setProductCurrency(
                FLAPCurrency.parse(currencyValues));

        purchaseData.setTotalSecondsPlayed(totalSecondsPlayed());
        purchaseData.setGamesPlayed(getGamesPlayed());
        purchaseData.setLaunches(getLaunches());

        purchaseData.setTotalCurrency(FLAPCurrency.parse(getTotalCurrency()));
        purchaseData.setCurrencyEarned(FLAPCurrency.parse(getCurrencyEarned()));
        purchaseData.setCurrencyPurchased(FLAPCurrency.parse(getCurrencyPurchased()));
        purchaseData.setCurrencySpent(FLAPCurrency.parse(getCurrencySpent()));
        purchaseData.setTotalItemsPurchased(getTotalItemsPurchased());

        purchaseData.setReceipt(amazonReceipt);
        // Amazon purchases have no signature, so an empty one is stored in its place.
        purchaseData.setSignature("");
        purchaseData.setProductID(productID);
        purchaseData.setProductValue(productValue);
        purchaseData.setSandboxed(isSandboxed);
        purchaseData.setUser(amazonUser);
        
        values.add(purchaseData);
        writePurchasesToReport(values);
        uploadIfNeeded();
    }


    /**
     * Reports the google purchase to be sent to metaserver.
     *
     * @param currencyValues The currency values part of the metaserver
     *                       report.
     * @param productID      The product ID.
     * @param productValue   The value of the product in the local currency.
     * @param receipt        The google receipt.
     * @param signature      The google signature.
     * @param isSandboxed    If the purchase is sandboxed?
     */
    public void reportGooglePurchase(String currencyValues,
                              String productID,
                              String productValue,
                              String receipt,
                              String signature,
                              boolean isSandboxed){

        updatePlaytime();

        List<FLAPPurchaseData> values = getPurchasesToReport();
        FLAPPurchaseData purchaseData =
                new FLAPPurchaseData("google_store");

        purchaseData.setProductCurrency(
                FLAPCurrency.parse(currencyValues));

        purchaseData.setTotalSecondsPlayed(totalSecondsPlayed());
        purchaseData.setGamesPlayed(getGamesPlayed());
        purchaseData.setLaunches(getLaunches());

        purchaseData.setTotalCurrency(FLAPCurrency.parse(getTotalCurrency()));
        purchaseData.setCurrencyEarned(FLAPCurrency.parse(getCurrencyEarned()));
        purchaseData.setCurrencyPurchased(FLAPCurrency.parse(getCurrencyPurchased()));
        purchaseData.setCurrencySpent(FLAPCurrency.parse(getCurrencySpent()));
        purchaseData.setTotalItemsPurchased(getTotalItemsPurchased());

        purchaseData.setReceipt(receipt);
        purchaseData.setSignature(signature);
        purchaseData.setProductID(productID);
        purchaseData.setProductValue(productValue);
        purchaseData.setSandboxed(isSandboxed);

        values.add(purchaseData);
        writePurchasesToReport(values);
        uploadIfNeeded();
    }

    private void writePurchasesToReport(List<FLAPPurchaseData> values) {
        // A null list is stored as empty so that readers always get a list.
        keychainData.setValue(AnalyticKey.UNPUSHED_SAVED_PURCHASES_LIST_KEY,
                values == null ? new LinkedList<FLAPPurchaseData>() : values);
        keychainData.save();
    }

    private List<FLAPPurchaseData> getPurchasesToReport() {
        return keychainData.getValueList(AnalyticKey.UNPUSHED_SAVED_PURCHASES_LIST_KEY);
    }

    /**
     * Use this to force a restore purchase request to
     * start up even though it has already run
     * previously
     */
    public void setNeedsRestore() {
        keychainData.setValue(AnalyticKey.RESTORE_OCCURRED, false);
        keychainData.save();
    }

    public boolean isRestoringPurchases() {
        return currentRestoreService != null;
    }

    /**
     * Invocation of Applications start.
     * @param softLaunch if the device is coming from sleep or
     *                   an app switch
     */
    public void appHandleActivate(boolean softLaunch) {

        boolean shouldCount = true;
        long now = System.currentTimeMillis();
        // When no background time is stored the default is now, so the difference is 0 and a first
        // soft launch is not counted.
        long lastBackground = keychainData.getValue(AnalyticKey.BACKGROUND_TIMER_KEY,now);

        // start the timer
        startTimer();
        // countEnter only counts once per enter/exit pair through countedLaunch, so repeated
        // activations without a deactivate do not inflate the enter count.
        countEnter();

        // if this is a soft app launch, we should determine
        // if we should count this launch
        if(softLaunch){
            // A soft resume counts as a new launch only when at least INTERVAL_FOR_SOFT_RESUME (15
            // minutes) has passed since the last background time. The absolute value means a clock
            // moved backwards by that much also counts.
            if(Math.abs(now - lastBackground) >= INTERVAL_FOR_SOFT_RESUME){
                shouldCount = true;
            } else {
                shouldCount = false;
            }
        }

        if(shouldCount) {
            // The background time is updated only when a launch is counted, so short resumes do
            // not push the 15 minute window forward.
            keychainData.setValue(AnalyticKey.BACKGROUND_TIMER_KEY, now);
            countLaunch();

            // A hard launch is not reported from here; the caller is expected to use
            // reportInitialLaunch, which reports once a restore finishes or is skipped.
            if (softLaunch) {
                // send report launch since we were not terminated
                reportLaunch();
                uploadIfNeeded();
            }

            // A new counted launch resets the upload backoff so the next failure starts again from
            // the shortest delay.
            currentTry = minTry;
            keychainData.save();
        }
    }

    public void uploadIfNeeded() {
        List<FLAPPurchaseData> valuesToReport = getPurchasesToReport();
        // Only one save request is in flight at a time, and only the head of the queue is sent;
        // the rest go out one by one from the success callback.
        if(currentSaveService == null &&
                valuesToReport.size() != 0 &&
                !FLAPUtil.networkUnreachable()) {
            FLAPPurchaseData purchaseData = valuesToReport.get(0);
            currentSaveService = new FLAPSavePurchaseService();
            MetaSavePurchaseClient client = new MetaSavePurchaseClient();
            client.setPurchaseData(purchaseData);
            currentSaveService.savePurchase(client);

            FLAPLog.info(getClass(), "Reporting purchase (" +
                    purchaseData.getProductID() + ") for " +
                    purchaseData.getProductValue());
        }
    }

    class MetaSavePurchaseClient extends FLAPSavePurchaseClient {
        @Override
        public void savePurchaseServiceSucceeded(int resultCode) {
            if(resultCode == 0 ){
                // A result code of 0 is treated as a failure, so the purchase stays queued and the
                // backoff retry path runs instead of removing it.
                this.savePurchaseServiceFailed(new Exception("Server Result code: 0"));
            } else {
                List<FLAPPurchaseData> values = getPurchasesToReport();
                // Removal relies on FLAPPurchaseData equality against the freshly loaded list; if
                // nothing matches, the entry stays queued and will be sent again on the next
                // upload.
                if(values.remove(getPurchaseData())){
                    FLAPLog.debug(getClass(), "Purchase removed from queue");
                } else {
                    FLAPLog.debug(getClass(), "Purchase left on queue");
                }

                writePurchasesToReport(values);
                FLAPLog.info(getClass(), "Reported purchase(" +
                        getPurchaseData().getProductID() + ") resultCode: " +
                        resultCode);

                // Clearing the in-flight service before calling uploadIfNeeded lets the next
                // queued purchase start straight away; in the reverse order the guard would block
                // it.
                currentSaveService = null;
                uploadIfNeeded();
                currentTry = minTry;
            }
        }

        @Override
        public void savePurchaseServiceFailed(Exception e) {
            FLAPLog.err(getClass(),"Failed to save purchase with error: " +
                    e.getLocalizedMessage());
            // Clearing the in-flight service here lets the timer's uploadIfNeeded start a new
            // request; without it every later upload would be skipped.
            currentSaveService = null;
            // Retry delay in seconds is slotTime * baseFactor^currentTry: with currentTry starting
            // at 1 the waits are 8, 64, 512, 4096, then stay at 32768 seconds once currentTry is
            // clamped to maxTry 5.
            long nextRetry = (long) (slotTime * Math.pow(baseFactor, currentTry));
            currentTry++;

            if (currentTry > maxTry) {
                currentTry = maxTry;
            } else if (currentTry < minTry) {
                currentTry = minTry;
            }

            // Every failure schedules its own task on the shared timer, so failures in a row each
            // add a pending retry.
            purchaseServiceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    uploadIfNeeded();
                }
            } , nextRetry * 1000l);
        }
    }


    private void restorePurchases() {
        currentRestoreService = new FLAPRestorePurchasesService();
        currentRestoreService.restorePurchases(new MetaRestorePurchaseClient());
    }

    class MetaRestorePurchaseClient extends FLAPRestorePurchasesClient{
        @Override
        public void restorePurchasesServiceSucceeded(FLAPCurrency currency){
            if(purchaseClient != null) {
                purchaseClient.restorePurchasesServiceSucceeded(currency);
            }

            // Clearing the service before reporting lets isRestoringPurchases return false again,
            // so later initial launches are not mistaken for an ongoing restore.
            currentRestoreService = null;
            keychainData.setValue(AnalyticKey.RESTORE_OCCURRED, true);
            keychainData.save();
            reportLaunch();
        }

        @Override
        public void restorePurchasesServiceFailed(Exception error){
            if(purchaseClient != null) {
                purchaseClient.restorePurchasesServiceFailed(error);
            }

            currentRestoreService = null;
            reportLaunch();
        }
    }

    private void countEnter() {
        // countedLaunch and countedExit are static and switch in turn, which keeps enters and
        // exits alternating; countedExit starts true so an exit before any enter is not counted.
        if(!countedLaunch) {
            countEvent(
                    AnalyticKey.ENTER_COUNT_KEY,
                    1,
                    true);
            countedLaunch = true;
            countedExit = false;
        }
    }

    private void startTimer() {
        appStart = System.currentTimeMillis();
        FLAPLog.info(getClass(),"start timer appstart: " + appStart);
    }

    private void countLaunch() {
        FLAPLog.info(getClass(),"Incrementing Launch count ");
        countEvent(AnalyticKey.LAUNCH_COUNT_KEY,
                1,
                true);
    }

    /**
     * Invocation of an apps paused state.
     */
    public void appHandleDeactivate() {
        keychainData.setValue(AnalyticKey.BACKGROUND_TIMER_KEY, System.currentTimeMillis());
        countExit();
        stopTimer();

        keychainData.save();
    }

    private void countExit() {
        if(!countedExit) {
            countEvent(AnalyticKey.EXIT_COUNT_KEY,
                    1,
                    true);
            countedExit = true;
            countedLaunch =false;
        }
    }

    private void stopTimer() {
        long cumulativeRunTime;
        // appStart of -1 means no timed session is running, so a stop without a start, or a second
        // stop, adds no playtime.
        if(appStart != -1) {
            long runtime = System.currentTimeMillis() - appStart;
            cumulativeRunTime = keychainData.getValue(
                    AnalyticKey.PLAY_TIME_KEY, 0l);

            if (cumulativeRunTime < 0){
                cumulativeRunTime = 0;
            }

            // A negative runtime, for example after the clock moved backwards, adds nothing
            // instead of lowering the total.
            cumulativeRunTime += Math.max(0, runtime);
            appStart = -1;
            keychainData.setValue(
                    AnalyticKey.PLAY_TIME_KEY,
                    cumulativeRunTime);
        }
    }

    /**
     * Wipe all analytic data
     */
    public void clearApp() {
        // Clears every stored key, including the restore flag, the first purchase flag and the
        // purchase queue that has not been sent.
        keychainData.clear();
        keychainData.save();
    }

    /**
     * Does nothing.
     */
    public void setAge(){
    }

    /**
     * Does nothing.
     */
    public void setGender(String gender){
    }

    /**
     * Stores the GCM token locally.
     */
    public void setGCMToken(String id){
        keychainData.setValue(AnalyticKey.GCM_TOKEN, id);
        keychainData.save();
    }

    /**
     * @return the GCM token
     */
    public String getGCMToken(){
        String token = keychainData.getValue(AnalyticKey.GCM_TOKEN, null);
        FLAPLog.info(FLAPAnalytics.class, "getToken: " + token);
        return token;
    }


    /**
     * Cache country for later preloads
     * @param country the country short name
     */
    public void setCachedCountry(String country){
        // keychainData is set in the constructor; this null check only matters if something uses
        // these methods while the singleton is still being constructed.
        if(keychainData != null) {
            keychainData.setValue(
                    AnalyticKey.CACHED_COUNTRY,
                    country);
            keychainData.save();
        }
    }

    public String getCachedCountry() {
        String cachedCountry = "";
        if(keychainData != null) {
            cachedCountry = keychainData.getValue(AnalyticKey.CACHED_COUNTRY, "");
        }
        return cachedCountry;
    }
}
