package com.belrofen.flap.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belrofen.flap.util.FLAPLog;
import com.belrofen.flap.util.FLAPUtil;
import com.belrofen.gcm.GCMLocalManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Schedules local notifications with AlarmManager. Each alarm is a broadcast to GCMLocalManager, which
 * shows the note's title and body when it fires. The next id and the ids scheduled are kept in shared
 * preferences, so ids stay unique and purge finds the alarms of earlier runs.
 */
public class FLAPNotificationsManager {

    private static final String PREF_NAME = "flapNotifications";
    private static final String PREF_NEXT_ID = "nextId";
    private static final String PREF_IDS = "ids";

    private static FLAPNotificationsManager instance = null;

    /**
     * Synchronized so the single instance is made only once.
     */
    public static synchronized FLAPNotificationsManager getInstance() {
        if (instance == null)
            instance = new FLAPNotificationsManager();
        return instance;
    }

    /**
     * Gives the note a new id and schedules it.
     *
     * @return the new id
     */
    public synchronized int newNotification(FLAPNotification note) {
        SharedPreferences prefs = prefs();
        // Ids start at 1: GCMLocalManager's own alarm uses request code 0.
        int id = prefs.getInt(PREF_NEXT_ID, 1);
        // The first call gets 1 and stores 2. Committed at once and inside a synchronized method,
        // so no two notes share an id.
        prefs.edit().putInt(PREF_NEXT_ID, id + 1).commit();
        note.setId(id);
        setNotification(note);
        return id;
    }

    /**
     * Schedules the note at its atTime, replacing the one with the same id.
     */
    public synchronized void setNotification(FLAPNotification note) {
        FLAPLog.info(getClass(), "set notification " + note.getId() + " at " + note.getAtTime());
        Context cxt = FLAPUtil.getRootActivity().getApplicationContext();
        Intent intent = alarmIntent(cxt);
        intent.putExtra("extraTitle", note.getTitle());
        intent.putExtra("extraMessage", note.getBody());
        // The request code is the note id, so a second call with the same id updates that
        // PendingIntent's extras and the alarm set with it replaces the old one.
        PendingIntent pi = PendingIntent.getBroadcast(cxt, note.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
        // Wall-clock milliseconds; RTC_WAKEUP wakes the device when it fires.
        am.set(AlarmManager.RTC_WAKEUP, note.getAtTime() * 1000L, pi);

        // Copies the set, as the one getStringSet returns must not be changed.
        Set<String> ids = new HashSet<String>(prefs().getStringSet(PREF_IDS, new HashSet<String>()));
        ids.add(String.valueOf(note.getId()));
        prefs().edit().putStringSet(PREF_IDS, ids).commit();
    }

    /**
     * Cancels every scheduled notification.
     */
    public synchronized void purgeNotifications() {
        Context cxt = FLAPUtil.getRootActivity().getApplicationContext();
        AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
        for (String id : prefs().getStringSet(PREF_IDS, new HashSet<String>())) {
            // Extras are not part of PendingIntent matching, so the same request code and bare
            // intent find the alarm that was set.
            PendingIntent pi = PendingIntent.getBroadcast(cxt, Integer.parseInt(id), alarmIntent(cxt), 0);
            am.cancel(pi);
            pi.cancel();
        }
        // nextId is kept, so a cancelled id is never handed out again.
        prefs().edit().remove(PREF_IDS).commit();
    }

    // Same component and action as GCMLocalManager's own alarm, so its receiver takes it.
    private static Intent alarmIntent(Context cxt) {
        Intent intent = new Intent(cxt, GCMLocalManager.class);
        intent.setAction("com.belrofen.gcm.GCMLocalManager");
        return intent;
    }

    private static SharedPreferences prefs() {
        return FLAPUtil.getRootActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
