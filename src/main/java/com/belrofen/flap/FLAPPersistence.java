package com.belrofen.flap;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belrofen.flap.service.purchase.FLAPPurchaseData;
import com.belrofen.flap.util.FLAPLog;
import com.belrofen.flap.util.FLAPUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A named key/value store. Values set are kept in memory and read back at once; save writes the
 * whole store to SharedPreferences so that it survives a restart.
 */
public class FLAPPersistence {

    /**
     * The keys FLAPAnalytics stores its values under.
     */
    public enum AnalyticKey implements CharSequence {
        BACKGROUND_TIMER_KEY,
        CACHED_COUNTRY,
        EARNED_CURRENCY_KEY,
        ENTER_COUNT_KEY,
        EXIT_COUNT_KEY,
        GAMES_PLAYED_KEY,
        GCM_TOKEN,
        LAUNCH_COUNT_KEY,
        PLAY_TIME_KEY,
        PURCHASED_CURRENCY_KEY,
        PURCHASED_ITEMS_KEY,
        REPORT_FIRST_PURCHASE,
        RESTORE_OCCURRED,
        SPENT_CURRENCY_KEY,
        TOTAL_CURRENCY_KEY,
        UNPUSHED_SAVED_PURCHASES_LIST_KEY,
        VERSION_KEY;

        /**
         * As CharSequence the keys go straight to the store methods, which use toString(); for
         * these constants that is name(), so the stored key is the constant name.
         */
        @Override
        public int length() {
            return name().length();
        }

        @Override
        public char charAt(int index) {
            return name().charAt(index);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return name().subSequence(start, end);
        }
    }

    private final SharedPreferences preferences;
    /**
     * Single calls are atomic; iterating needs the map's own lock, as save takes it.
     */
    private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * A store of the root activity.
     */
    public FLAPPersistence(String name) {
        this(FLAPUtil.getRootActivity(), name, false);
    }

    /**
     * @param shared the store holds data meant for other apps of the maker; it is kept apart by
     *               its name only, as Android no longer lets one app read another's preferences.
     */
    public FLAPPersistence(Context context, String name, boolean shared) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Loads everything once; later changes stay in memory until save. Lists come back as
        // Base64 strings and are decoded on first read.
        values.putAll(preferences.getAll());
    }

    public boolean hasKey(CharSequence key) {
        return values.containsKey(key.toString());
    }

    public void deleteKey(CharSequence key) {
        // Removal reaches disk on the next save, because save clears the preferences first.
        values.remove(key.toString());
    }

    public void clear() {
        values.clear();
    }

    public String getValue(CharSequence key, String defaultValue) {
        Object value = values.get(key.toString());
        // Throws ClassCastException if the key holds another type.
        return value == null ? defaultValue : (String) value;
    }

    public int getValue(CharSequence key, int defaultValue) {
        Object value = values.get(key.toString());
        // Any Number fits, so a value set as long can be read as int, narrowing when too large.
        return value == null ? defaultValue : ((Number) value).intValue();
    }

    public long getValue(CharSequence key, long defaultValue) {
        Object value = values.get(key.toString());
        return value == null ? defaultValue : ((Number) value).longValue();
    }

    public float getValue(CharSequence key, float defaultValue) {
        Object value = values.get(key.toString());
        return value == null ? defaultValue : ((Number) value).floatValue();
    }

    public boolean getValue(CharSequence key, boolean defaultValue) {
        Object value = values.get(key.toString());
        return value == null ? defaultValue : (Boolean) value;
    }

    /**
     * @return the list stored under the key, or a new empty list when there is none.
     */
    @SuppressWarnings("unchecked")
    public List<FLAPPurchaseData> getValueList(CharSequence key) {
        Object value = values.get(key.toString());
        // A String here means the list came from disk and has not been decoded yet.
        if (value instanceof String) {
            // Read back from SharedPreferences: Base64 of the serialized list.
            try {
                ObjectInputStream in = new ObjectInputStream(
                        new ByteArrayInputStream(Base64.decode((String) value, Base64.DEFAULT)));
                value = in.readObject();
                in.close();
                // Caches the decoded list so later reads skip decoding and return the same list.
                values.put(key.toString(), value);
            } catch (Exception e) {
                FLAPLog.err(getClass(), "Cannot read list " + key + ": " + e);
                // Unreadable data reads as empty; the string stays stored, so each call retries
                // and logs again.
                value = null;
            }
        }
        // The new empty list is not stored: adding to it changes nothing unless it is set back.
        return value == null ? new LinkedList<FLAPPurchaseData>() : (List<FLAPPurchaseData>) value;
    }

    public void setValue(CharSequence key, String value) {
        values.put(key.toString(), value);
    }

    public void setValue(CharSequence key, int value) {
        values.put(key.toString(), value);
    }

    public void setValue(CharSequence key, long value) {
        values.put(key.toString(), value);
    }

    public void setValue(CharSequence key, float value) {
        values.put(key.toString(), value);
    }

    public void setValue(CharSequence key, boolean value) {
        values.put(key.toString(), value);
    }

    public void setValue(CharSequence key, List<FLAPPurchaseData> value) {
        // Kept by reference: later changes to the list are in what save writes.
        values.put(key.toString(), value);
    }

    /**
     * Writes the whole store to SharedPreferences.
     */
    public void save() {
        // Clearing first makes disk match memory, dropping keys deleted since the last save.
        SharedPreferences.Editor editor = preferences.edit().clear();
        synchronized (values) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof List) {
                    // Java-serialized, then Base64; every element must be Serializable or
                    // serialize throws.
                    editor.putString(key, serialize(value));
                } else {
                    editor.putString(key, (String) value);
                }
            }
        }
        // Writes in the background; reads use the in-memory map, so nothing waits for it.
        editor.apply();
    }

    private static String serialize(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            // Unchecked, so a NotSerializableException surfaces from save.
            throw new RuntimeException(e);
        }
    }
}
