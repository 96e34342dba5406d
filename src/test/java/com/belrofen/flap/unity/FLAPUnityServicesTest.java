package com.belrofen.flap.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrofen.flap.FLAPAnalytics;
import com.belrofen.flap.FLAPPersistence;
import com.belrofen.flap.FLAPPersistence.AnalyticKey;
import com.belrofen.flap.service.purchase.FLAPPurchaseData;
import com.belrofen.flap.service.purchase.FLAPSavePurchaseService;
import com.belrofen.flap.util.FLAPUtil;
import com.belrofen.standin.FlapBackendServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** The FLAP services as Unity drives them through FLAPUnityBinding, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FLAPUnityServicesTest {
	static final String ROOT = "flap.service.root";
	final FLAPUnityBinding binding = new FLAPUnityBinding();
	FlapBackendServer server;
	Activity activity;
	String udid;

	@Before
	public void setUp() throws Exception {
		server = FlapBackendServer.start(0);
		// Every FLAP service builds its requests from this root. A root ending in "down/" gets 404
		// answers, as the last log line of the messages test shows.
		System.setProperty(ROOT, server.root);
		ActivityController<FLAPUnityActivity> c = Robolectric.buildActivity(FLAPUnityActivity.class);
		FLAPUnityActivityTest.analyticsFor(c.get());
		activity = c.setup().get();
		// The manager and messages singletons outlive a test. Resetting them, and draining the
		// services setup started, lets each test see only the service starts and message state it
		// causes.
		FLAPUnityManager.instance.started = false;
		FLAPUnityMessages.instance.message = null;
		FLAPUnityMessages.instance.messagingService = null;
		while (app().getNextStartedService() != null);
		UnityPlayer.sentMessages.clear();
		udid = FLAPUtil.getUDID();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty(ROOT);
	}

	static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Android's part: runs each started service intent, and those they start in turn. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void runServices() throws Exception {
		Intent i;
		// Services started while handling an intent join the queue, so this loop also runs the
		// launch that a restore leads to.
		while ((i = app().getNextStartedService()) != null)
			Robolectric.buildIntentService((Class) Class.forName(i.getComponent().getClassName()), i).create().handleIntent();
	}

	/** Unity starts FLAP; the server answers the restore (and the launch it leads to) or not yet. */
	void start(boolean answer) throws Exception {
		// The seven-argument overload is the one that starts the restore. The six-argument call
		// later only sets the app and message flags, as long as the manager is already started.
		binding._flapUnityStart("flip-demo", "GooglePlay", "flipkeys", 2, false, true, "licence");
		// Without an answer, the started service is taken off the queue unrun, so the server logs
		// no restore or launch for it.
		if (answer) runServices();
		else app().getNextStartedService();
	}

	static List<String> unity(String... calls) {
		List<String> out = new ArrayList<String>();
		for (String call : calls) out.add("FLIPCallbacks." + call);
		return out;
	}

	@Test
	public void startRestoresOnceThenReportsLaunchAndTag() throws Exception {
		start(true);
		assertNotNull(FLAPKeychainBinding.getInstance());
		assertEquals(Arrays.asList("restore " + udid + " ", "launch " + udid + " NONE A"), server.log);

		// the other overload only sets the app and message flags again
		binding._flapUnityStart("other-app", "Amazon", "flipkeys", 3, true, false);
		assertEquals("other-app/Amazon", FLAPUtil.getAppID() + "/" + FLAPUtil.getAppPlatform());
		assertNull(app().getNextStartedService());

		// next run: no second restore; a server that tagged another device first moves this one to B
		server.stop();
		server = FlapBackendServer.start(0);
		System.setProperty(ROOT, server.root);
		// A device tagged earlier takes A, which moves this device to B on its launch.
		new URL(server.root + "stats/launch.php?udid=other-device").openStream().close();
		FLAPUnityManager.instance.started = false;
		binding._flapUnityStart("flip-demo", "GooglePlay", "flipkeys", 2, false, true);
		runServices();
		assertEquals(Arrays.asList("launch other-device NONE A", "launch " + udid + " NONE B"), server.log);

		// a restore asked for again, with the server unreachable
		FLAPUnityManager.instance.started = false;
		binding._flapAnalyticsSetNeedsRestore();
		// The restore is asked for again before the root goes down, so it fails and reports an
		// error. The tag stays at the B from the previous launch.
		System.setProperty(ROOT, server.root + "down/");
		binding._flapUnityStart("flip-demo", "GooglePlay", "flipkeys", 2, false, true);
		runServices();
		assertEquals("B", binding._flapGetABTag());
		// First start: restore with nothing, tag A, launch done. Second: tag B only. Third:
		// restore error and a failed launch.
		assertEquals(unity("_RestorePurchases(0,0)", "_ABTestingUpdated(0A)", "_LaunchServiceFinished(true)",
				"_ABTestingUpdated(1B)", "_LaunchServiceFinished(true)", "_RestorePurchases(error)", "_LaunchServiceFinished(false)"),
				FLAPUnityActivityTest.sent());
	}

	@Test
	public void userInfoFollowsTheLaunchAnswer() throws Exception {
		assertEquals("false 0 null", binding._flapIsInABTest() + " " + binding._flapGetUserType() + " " + binding._flapGetABTag());
		start(true);
		assertEquals("true 0 A", binding._flapIsInABTest() + " " + binding._flapGetUserType() + " " + binding._flapGetABTag());
	}

	@Test
	public void virtualPurchaseIsFirstOnceWithAKeyTheServerAccepts() throws Exception {
		start(false);
		binding._flapAnalyticsReportVirtualPurchase("sword", "5,0");
		binding._flapAnalyticsReportVirtualPurchase("shield-of-light", "0,12");
		runServices();
		// Only the first virtual purchase is sent with first=1.
		assertEquals(Arrays.asList("virtual sword first=1 result=1", "virtual shield-of-light first=0 result=1"), server.log);
	}

	static List<FLAPPurchaseData> queue() {
		return new FLAPPersistence(FLAPUtil.getPackageName()).getValueList(AnalyticKey.UNPUSHED_SAVED_PURCHASES_LIST_KEY);
	}

	@Test
	public void storePurchasesQueuedSentOneAtATimeRetriedAndRestored() throws Exception {
		start(true);
		final List<TimerTask> retries = new ArrayList<TimerTask>();
		final List<Long> delays = new ArrayList<Long>();
		Field timer = FLAPAnalytics.class.getDeclaredField("purchaseServiceTimer");
		timer.setAccessible(true);
		// Retries are recorded instead of scheduled, so the test decides when each one runs and
		// can check every wait asked for.
		timer.set(FLAPAnalytics.getInstance(), new Timer(true) {
			@Override
			public void schedule(TimerTask task, long delay) {
				retries.add(task);
				delays.add(delay);
			}
		});

		server.paidReceipts.addAll(Arrays.asList("receipt-1", "receipt-2"));
		// the server cannot be reached: the purchase stays stored
		System.setProperty(ROOT, server.root + "down/");
		binding._flapAnalyticsReportGooglePurchase("10,0", "gems10", "0.99", "receipt-1", "sig-1", false);
		runServices();
		assertEquals("gems10", queue().get(0).getProductID());

		// back again: the head goes first, the next only once it is saved; then the queue is empty
		System.setProperty(ROOT, server.root);
		binding._flapAnalyticsReportAmazonPurchase("0,3", "coins3", "1.99", "receipt-2", "amazon-user", true);
		// Only the head of the queue is started. The second purchase waits until the head is
		// saved.
		Intent head = app().getNextStartedService();
		assertNull(app().peekNextStartedService());
		Robolectric.buildIntentService(FLAPSavePurchaseService.class, head).create().handleIntent();
		runServices();
		assertEquals(0, queue().size());
		// This retry comes from the unreachable first attempt. It runs after the queue is empty,
		// so it starts nothing.
		retries.get(0).run();
		assertNull(app().peekNextStartedService());

		// result 0 (no receipt): kept and retried with a longer wait
		binding._flapAnalyticsReportGooglePurchase("5,0", "gems5", "0.49", "", "sig-3", false);
		runServices();
		retries.get(1).run();
		runServices();
		assertEquals("gems5", queue().get(0).getProductID());

		// restore asked for again on the next start: the saved purchases come back, the user pays
		UnityPlayer.sentMessages.clear();
		binding._flapAnalyticsSetNeedsRestore();
		FLAPUnityManager.instance.started = false;
		start(true);
		// The first failure waits 8000 ms. The three failures of gems5 wait 8000, 64000 and 512000
		// ms, each eight times the one before.
		assertEquals(Arrays.asList(8000L, 8000L, 64000L, 512000L), delays);
		// The first three log lines are skipped: the first start's restore and launch, and the 404
		// of the first purchase attempt. The restore reports 10,3, the sum of the accepted 10,0
		// and 0,3. The gems5 purchase with result 0 adds nothing.
		assertEquals(Arrays.asList("purchase gems10 10,0 result=1", "purchase coins3 0,3 result=1", "purchase gems5 5,0 result=0",
				"purchase gems5 5,0 result=0", "purchase gems5 5,0 result=0", "restore " + udid + " 10,3", "launch " + udid + " PAY A"),
				server.log.subList(3, server.log.size()));
		assertEquals(unity("_RestorePurchases(10,3)", "_ABTestingUpdated(0A)", "_LaunchServiceFinished(true)"), FLAPUnityActivityTest.sent());
		// Saved purchases returned on restore make the launch report PAY, and the user type
		// becomes 2.
		assertEquals(2, binding._flapGetUserType());
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Button handlers post their work, so the main looper is idled before the results are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String texts(View view) {
		// Bars mark where each text starts and ends, so contains() matches one TextView's whole
		// text.
		String out = view instanceof TextView ? "|" + ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			out += texts(((ViewGroup) view).getChildAt(i));
		return out;
	}

	@Test
	public void messagesFromFetchToButtonsAndReports() throws Exception {
		start(false);
		binding._flapShowMessage();
		binding._flapFetchMessage();
		runServices();
		assertTrue(binding._flapUnityHasMessage());
		assertFalse(binding._flapUnityHasMessageForPlacement("level_end"));
		assertTrue(binding._flapUnityHasMessageForPlacement("main_menu"));
		assertEquals("open_store", binding._flapMessageAppAction());
		// The message is for main_menu, so this call only reports NoMessageForPlacement.
		binding._flapShowMessageForPlacement("level_end");
		binding._flapShowMessageForPlacement("main_menu");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Gem sale", shadowOf(dialog).getTitle().toString());
		assertTrue(texts(dialog.getWindow().getDecorView()), texts(dialog.getWindow().getDecorView()).contains("|Expires in 1 day, 3 hours!|"));
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		runServices();
		assertFalse(binding._flapUnityHasMessage());

		// forced browser action on show, not again on confirm; Unity reports the outcome
		binding._flapFetchMessage();
		runServices();
		binding._flapShowMessage();
		// A forced browser action opens at show time. Confirming does not open it again.
		assertEquals("https://www.example.com/levels", shadowOf(activity).getNextStartedActivity().getDataString());
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		binding._flapReportMessageActionOutcome(false);
		runServices();
		binding._flapReportMessageActionOutcome(true);
		// Only the first outcome reported for a message is sent to the server.
		assertNull(app().getNextStartedService());
		binding._flapFetchMessage();
		runServices();

		// live messages: cancel reports a view
		binding._flapUnityStart("flip-demo", "GooglePlay", "flipkeys", 2, false, false);
		binding._flapFetchMessage();
		runServices();
		binding._flapShowMessage();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		runServices();
		System.setProperty(ROOT, server.root + "down/");
		binding._flapFetchMessage();
		runServices();

		assertEquals(unity("_MessageShowFailure(NoMessage)", "_MessagingServiceFinished(main_menu)", "_MessageShowFailure(NoMessageForPlacement)",
				"_MessageShown(main_menu)", "_MessageAction(open_store)", "_MessageDismiss(true)",
				"_MessagingServiceFinished(level_end)", "_MessageShown(level_end)", "_MessageDismiss(true)", "_MessagingServiceFinished(none)",
				"_MessagingServiceFinished(main_menu)", "_MessageShown(main_menu)", "_MessageDismiss(false)", "_MessagingServiceFinished(failure)"),
				FLAPUnityActivityTest.sent());
		assertEquals(Arrays.asList("message flip-demo t=1 101", "report click 101", "message flip-demo t=1 102", "report view 102",
				"message flip-demo t=1 none", "message flip-demo t=0 201", "report view 201", "404 /down/app_messages/message.php"), server.log);
	}
}
