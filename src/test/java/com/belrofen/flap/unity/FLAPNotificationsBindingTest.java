package com.belrofen.flap.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.belrofen.flap.util.FLAPUtil;
import com.belrofen.gcm.GCMUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class FLAPNotificationsBindingTest {
    private final FLAPNotificationsBinding binding = new FLAPNotificationsBinding();
    /**
     * Notify times are seconds since the epoch, one hour ahead. Alarm times are in milliseconds.
     */
    private final long at = System.currentTimeMillis() / 1000 + 3600;
    private Activity act;
    private AlarmManager am;

    @Before
    public void setUp() {
        // This static outlives earlier tests, so it is cleared before local messages are
        // configured.
        GCMUtil.INTENT_CLASS = null;
        act = Robolectric.buildActivity(Activity.class).create().get();
        FLAPUtil.setRootActivity(act);
        GCMUtil.configureLocalMessages(act, true, false);
        am = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
    }

    private ScheduledAlarm alarmFor(int id) {
        // An alarm is matched to a note by its pending intent's request code.
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
            if (shadowOf(a.operation).getRequestCode() == id)
                return a;
        return null;
    }

    /** Create returns the id, update replaces that note, and its alarm shows it when it fires. */
    @Test
    public void createUpdateAndFire() {
        int id = binding._flapCreateNotification("T", "B", "tick", at);
        assertNotEquals(id, binding._flapCreateNotification("T2", "B2", "tick", at));
        binding._flapUpdateNotification(id, "New", "Body", "tick", at + 60);
        // The update replaced its note's alarm instead of adding one, so two notes give two
        // alarms.
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
        ScheduledAlarm alarm = alarmFor(id);
        // Seconds times 1000: (at + 60) * 1000.
        assertEquals((at + 60) * 1000, alarm.triggerAtTime);
        shadowOf(am).fireAlarm(alarm);
        // Delivery of the fired alarm is posted to the main looper and runs on idle.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("New", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** JSON list: no id creates, an id updates, an entry without title stops the rest; purge cancels all. */
    @Test
    public void setNotificationsThenPurge() {
        int id = binding._flapCreateNotification("T", "B", "", at);
        // Lenient JSON: unquoted keys and single quotes. A creates and U updates the note. The
        // entry without a title stops Z from being read, which leaves two alarms.
        binding._flapSetNotifications("[{title:'A',alertBody:'a',notifyTime:" + at + "},"
                + "{notificationId:" + id + ",title:'U',alertBody:'u',notifyTime:" + (at + 5) + "},"
                + "{alertBody:'x',notifyTime:" + at + "},{title:'Z',alertBody:'z',notifyTime:" + at + "}]");
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
        assertEquals((at + 5) * 1000, alarmFor(id).triggerAtTime);
        binding._flapPurgeNotifications();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }
}
