package com.belrofen.flap.unity;

import com.belrofen.flap.FLAPPersistence;
import com.belrofen.flap.util.FLAPUtil;

public class FLAPKeychainBinding {

    static FLAPKeychainBinding instance;

    /**
     * Replaces any previous instance; getInstance returns null until this has been called.
     */
    public static void loadInstance(String keyChainName) {
        instance = new FLAPKeychainBinding(keyChainName);
    }

    public static FLAPKeychainBinding getInstance() {
        return instance;
    }

    FLAPPersistence persistence;

    FLAPPersistence sharedPersistence;

    FLAPKeychainBinding(String keyChainName) {
        persistence = new FLAPPersistence(keyChainName);
        // Shared data goes to a separate store with a fixed name, so that cross-app event flags
        // are kept apart from this app's keychain.
        sharedPersistence = new FLAPPersistence(FLAPUtil.getRootActivity(), "com.belrofen.sharedData", true);
    }

    // #DEF boolean _keychainPrefsHasKey( NSString *key);
    public boolean _keychainPrefsHasKey(String key) {
        return persistence.hasKey(key);
    }

    // #DEF	void _keychainPrefsDeleteKey( NSString *key);
    public void _keychainPrefsDeleteKey(String key) {
        persistence.deleteKey(key);
    }

    // #DEF void _keychainPrefsDeleteAll( );
    public void _keychainPrefsDeleteAll() {
        persistence.clear();
    }

    // #DEF void _keychainPrefsSave( );
    public void _keychainPrefsSave() {
        persistence.save();
    }

    // #DEF	void _keychainPrefsSetString( NSString *key, NSString *value);
    public void _keychainPrefsSetString(String key, String value) {
        persistence.setValue(key, value);
    }

    // #DEF	NSString* _keychainPrefsGetString( NSString *key, NSString *defaultValue);
    public String _keychainPrefsGetString(String key, String defaultValue) {
        return persistence.getValue(key, defaultValue);
    }

    // #DEF	void _keychainPrefsSetInt( NSString *key, int value);
    public void _keychainPrefsSetInt(String key, int value) {
        persistence.setValue(key, value);
    }

    // #DEF	int _keychainPrefsGetInt( NSString *key, int defaultValue);
    public int _keychainPrefsGetInt(String key, int defaultValue) {
        return persistence.getValue(key, defaultValue);
    }

    // #DEF	void _keychainPrefsSetFloat( NSString *key, float value);
    public void _keychainPrefsSetFloat(String key, float value) {
        persistence.setValue(key, value);
    }

    // #DEF	float _keychainPrefsGetFloat( NSString *key, float defaultValue);
    public float _keychainPrefsGetFloat(String key, float defaultValue) {
        return persistence.getValue(key, defaultValue);
    }

    // #DEF	void _setSharedKey( NSString *key);
    public void setSharedKey(String key) {
        // A shared key is only ever stored as true; hasSharedKey falls back to false when it is
        // missing.
        sharedPersistence.setValue(key, true);
        sharedPersistence.save();
    }

    // #DEF bool _hasSharedKey( NSString *key);
    public boolean hasSharedKey(String key) {
        return sharedPersistence.getValue(key, false);
    }
}
