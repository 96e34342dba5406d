package com.belrofen.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belrofen.flap.unity.FLAPUnityActivity;
import com.belrofen.flap.unity.FLAPUnityBinding;
import com.belrofen.flap.util.FLAPUtil;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics survive between tests and decide registration and the notification icon,
        // so they are reset.
        GCMUtil.INTENT_CLASS = null;
        GCMUtil.ICON = 0;
    }

    /** Android's part: delivers recorded broadcasts, runs the GCMIntentService they start. */
    private void deliver() {
        // Idling delivers the recorded broadcasts that start the GCM service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        // Only GCMIntentService starts are run. Any other started service is dropped.
        while ((i = shadowOf(app).getNextStartedService()) != null)
            if (GCMIntentService.class.getName().equals(i.getComponent().getClassName()))
                Robolectric.buildIntentService(GCMIntentService.class, i).create().handleIntent();
    }

    /** The host registers, the token reaches Unity, a push shows a notification that opens the host. */
    @Test
    public void registerTokenAndPush() {
        shadowOf(app).grantPermissions(GCMUtil.MESSAGE_PERMISSION);
        // Creating the host is enough to register and receive a token.
        ActivityController<FLAPUnityActivity> host = Robolectric.buildActivity(FLAPUnityActivity.class).create();
        deliver();
        String token = GCMRegistrar.getRegistrationId(app);
        assertNotEquals("", token);
        assertEquals(token, new FLAPUnityBinding()._flapGetGCMToken());

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "Hi").putExtra("msg", "Sale"));
        deliver();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(0x7f020001, n.icon);
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(FLAPUnityActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        host.pause().destroy();
    }

    /** No permission: only logs. Registered: no new request. An error keeps the id; unregistered asks again. */
    @Test
    public void registerPermissionErrorAndUnregister() {
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        FLAPUtil.setRootActivity(act);
        // Without the message permission, registration only logs: nothing is broadcast and no
        // intent class is set.
        GCMUtil.Register(act, 1);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertNull(GCMUtil.INTENT_CLASS);

        shadowOf(app).grantPermissions(GCMUtil.MESSAGE_PERMISSION);
        GCMUtil.Register(act, 1);
        deliver();
        String token = GCMRegistrar.getRegistrationId(app);
        shadowOf(app).clearBroadcastIntents();
        // An id is already stored, so no new request is sent.
        GCMUtil.Register(act, 1);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // An error answer leaves the stored id unchanged.
        app.sendBroadcast(new Intent(REGISTRATION).setPackage(app.getPackageName()).putExtra("error", "SERVICE_NOT_AVAILABLE"));
        deliver();
        assertEquals(token, GCMRegistrar.getRegistrationId(app));
        // An unregistered answer clears the id to "".
        app.sendBroadcast(new Intent(REGISTRATION).setPackage(app.getPackageName()).putExtra("unregistered", app.getPackageName()));
        deliver();
        assertEquals("", GCMRegistrar.getRegistrationId(app));
        GCMUtil.Register(act, 1);
        // Three broadcasts: the error and unregistered ones sent above, and the new registration
        // request.
        assertEquals(3, shadowOf(app).getBroadcastIntents().size());
    }
}
