/*
 * Passes notification requests from the Unity layer to the shared notifications manager. A single
 * notification is either updated under an id the caller gives, or created through newNotification,
 * whose returned id goes back to the caller. A JSON array is parsed entry by entry. Each entry is
 * updated when it carries an id and created when it does not.
 */
package com.belrofen.flap.unity;

import com.belrofen.flap.notify.FLAPNotification;
import com.belrofen.flap.notify.FLAPNotificationsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FLAPNotificationsBinding {
    
    //#DEF    void _flapPurgeNotifications()
    public void _flapPurgeNotifications() {
        FLAPNotificationsManager.getInstance().purgeNotifications();
        return;
    }
    
    //#DEF void _flapUpdateNotification(NSUInteger notificationIndex, NSString *title, NSString *body, NSString *tickerText, NSTimeInterval atTime);
    public void _flapUpdateNotification(int notificationId, String title, String body, String tickerText, long atTime) {
        FLAPNotification theNote = new FLAPNotification(notificationId, title, body, tickerText, atTime);
        FLAPNotificationsManager.getInstance().setNotification(theNote);
    }
    
    //#DEF NSUInteger _flapCreateNotification(NSString *title, NSString *body, NSString *tickerText, NSTimeInterval atTime);
    public int _flapCreateNotification(String title, String body, String tickerText, long atTime) {
        // The caller receives the int that newNotification returns, not the 0 placed in the note.
        FLAPNotification theNote = new FLAPNotification(0, title, body, tickerText, atTime);
        int retID = FLAPNotificationsManager.getInstance().newNotification(theNote);
        return retID;
    }
        
    //#DEF         void _flapSetNotifications(NSString *json);
    public void _flapSetNotifications(String jsonNotifications) {
        JSONArray jsonNotes;
        try {
            jsonNotes = new JSONArray(jsonNotifications);
            
            for (int idx=0; idx<jsonNotes.length(); ++idx) {
                JSONObject jsonNote = jsonNotes.getJSONObject(idx);
                
                // -1 marks an entry without notificationId. Such entries go to newNotification
                // below instead of setNotification.
                int id = -1;
                if (jsonNote.has("notificationId"))
                    id = jsonNote.getInt("notificationId");
                
                // title, notifyTime and alertBody are required. A missing one throws
                // JSONException, which ends the loop: later entries are skipped while earlier ones
                // stay applied.
                String title = jsonNote.getString("title");
                long notifyTime = jsonNote.getLong("notifyTime");
                String alertBody = jsonNote.getString("alertBody");
                
                // tickerText is optional and defaults to an empty string.
                String ticker = "";
                if (jsonNote.has("tickerText")) {
                    ticker = jsonNote.getString("tickerText");
                }

                FLAPNotification newNote = new FLAPNotification(id, title, alertBody, ticker, notifyTime);
                
                if (-1 == id) {
                    FLAPNotificationsManager.getInstance().newNotification(newNote);
                } else 
                    FLAPNotificationsManager.getInstance().setNotification(newNote);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return;
    }
}
