package com.belrofen.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GCMLocalManagerTest {
    private Activity act;
    private AlarmManager am;
    private NotificationManager nm;

    @Before
    public void setUp() {
        GCMUtil.INTENT_CLASS = null;
        act = Robolectric.buildActivity(Activity.class).create().get();
        am = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        // Local messages are enabled without sound, which the first test relies on.
        GCMUtil.configureLocalMessages(act, true, false);
    }

    /** A one-shot alarm fires and shows the local notification, silent as configured. */
    @Test
    public void oneShotAlarmShowsLocalNotification() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 5);
        new GCMLocalManager().SetAlarm(act, "Title", "Msg", at);
        ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(0, alarm.interval);
        shadowOf(am).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Local notifications use id 1.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Msg", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
    }

    /** A repeating alarm replaces the earlier one, with its own text; CancelAlarm removes it. */
    @Test
    public void repeatingAlarmReplacesEarlierAndCancels() {
        GCMLocalManager lm = new GCMLocalManager();
        lm.SetAlarm(act, "Old", "old", Calendar.getInstance());
        // The second alarm replaces the first, so only one is scheduled, with the newer text.
        lm.SetAlarm(act, "New", "new", Calendar.getInstance(), 60000);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(60000, alarm.interval);
        shadowOf(am).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        lm.CancelAlarm(act);
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    /** Disabled local messages show nothing; enabled with sound adds the sound default. */
    @Test
    public void onReceiveFollowsEnabledAndSound() {
        Intent intent = new Intent(act, GCMLocalManager.class).putExtra("extraTitle", "T").putExtra("extraMessage", "M");
        // Disabled local messages show nothing, even with sound on.
        GCMUtil.configureLocalMessages(act, false, true);
        new GCMLocalManager().onReceive(act, intent);
        assertNull(shadowOf(nm).getNotification(1));
        GCMUtil.configureLocalMessages(act, true, true);
        new GCMLocalManager().onReceive(act, intent);
        assertNotEquals(0, shadowOf(nm).getNotification(1).defaults & Notification.DEFAULT_SOUND);
    }
}
