package com.belrofen.flap.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belrofen.gcm.GCMUtil;
import com.belrofen.standin.FlapBackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * The example: does Unity's part and no more. Robolectric stands in for Android and starts
 * FLAPUnityActivity; the FLAP backend stand-in answers on 127.0.0.1. Every message that reaches
 * Unity is printed by the UnityPlayer stand-in as "UnitySendMessage ...". Not a test: it asserts
 * nothing. Run: mvn -q test -Dtest=FlapExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class FlapExample {

	@Test
	public void run() throws Exception {
		FlapBackendServer server = FlapBackendServer.start(0);
		System.setProperty("flap.service.root", server.root);
		System.out.println("FLAP backend stand-in at " + server.root);

		// What Android grants at install, then Android starts the host activity.
		app().grantPermissions(GCMUtil.MESSAGE_PERMISSION);
		// setup() takes the activity through create, start and resume, as Android would at launch.
		Robolectric.buildActivity(FLAPUnityActivity.class).setup();
		// Runs what the activity posted or started before Unity's first call, so the bindings find
		// it ready.
		runAndroid();

		// Unity's scripts call the bindings.
		FLAPUnityBinding binding = new FLAPUnityBinding();
		binding._flapUnityStart("flip-demo", "GooglePlay", "flipkeys", 2, false, true);
		runAndroid();
		print("_flapIsInABTest", binding._flapIsInABTest());
		print("_flapGetABTag", binding._flapGetABTag());
		print("_flapGetUserType", binding._flapGetUserType());
		print("_flapGetGCMToken", binding._flapGetGCMToken());

		// The fetch only asks; runAndroid delivers the answer before _flapUnityHasMessage is read.
		binding._flapFetchMessage();
		runAndroid();
		print("_flapUnityHasMessage", binding._flapUnityHasMessage());
		binding._flapShowMessage();
		// The latest dialog shown; the cast holds only if _flapShowMessage showed an AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		print("dialog", shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		print("_flapMessageAppAction", binding._flapMessageAppAction());
		// Clicking only posts work; the runAndroid below delivers it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runAndroid();

		// One comma-separated value per currency kind; with two kinds "120,4" is 120 and 4.
		binding._flapAnalyticsSetTotalCurrency("120,4");
		// FLAPCurrency.add of this and the next earning gives 30,1.
		binding._flapAnalyticsCurrencyEarned("25,1");
		binding._flapAnalyticsCurrencyEarned("5,0");
		binding._flapAnalyticsCurrencySpent("10,2");
		binding._flapAnalyticsGamePlayed();
		binding._flapAnalyticsReportVirtualPurchase("sword", "10,2");
		runAndroid();
		print("_flapAnalyticsGetCurrencyEarned", binding._flapAnalyticsGetCurrencyEarned());
		print("_flapAnalyticsGetCurrencySpent", binding._flapAnalyticsGetCurrencySpent());

		System.out.println("Requests the backend stand-in handled:");
		for (String line : server.log) System.out.println("  " + line);
		server.stop();
	}

	static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Android's part: delivers what is posted to the main thread and runs each started service. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void runAndroid() throws Exception {
		// Idle first: work posted to the main thread may itself start services.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i;
		// Loops because a service may start further services; the queue is drained one intent at a
		// time.
		while ((i = app().getNextStartedService()) != null) {
			// The class is known only by name at run time, hence the raw cast. Each intent must
			// name its component, or getComponent() is null.
			Robolectric.buildIntentService((Class) Class.forName(i.getComponent().getClassName()), i).create().handleIntent();
			// Delivers what this service posted before the next intent is taken.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void print(String call, Object value) {
		System.out.println(call + " -> " + value);
	}
}
