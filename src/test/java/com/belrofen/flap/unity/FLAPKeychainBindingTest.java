package com.belrofen.flap.unity;

import static org.junit.Assert.*;

import android.app.Activity;

import com.belrofen.flap.util.FLAPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FLAPKeychainBindingTest {

	@Before
	public void setUp() {
		FLAPUtil.setRootActivity(Robolectric.buildActivity(Activity.class).setup().get());
	}

	static FLAPKeychainBinding load(String name) {
		// loadInstance replaces the instance getInstance returns, and it rereads only what was
		// saved.
		FLAPKeychainBinding.loadInstance(name);
		return FLAPKeychainBinding.getInstance();
	}

	@Test
	public void keychainPrefsKeepValuesOnceSaved() {
		FLAPKeychainBinding k = load("game.keychain");
		assertEquals("none", k._keychainPrefsGetString("name", "none"));
		k._keychainPrefsSetString("name", "Ann");
		k._keychainPrefsSetInt("level", 3);
		k._keychainPrefsSetFloat("speed", 1.5f);
		assertEquals("Ann", k._keychainPrefsGetString("name", "none"));
		assertEquals(3, k._keychainPrefsGetInt("level", 0));
		k._keychainPrefsDeleteKey("level");
		assertFalse(k._keychainPrefsHasKey("level"));
		// A deleted key gives back the default passed in.
		assertEquals(9, k._keychainPrefsGetInt("level", 9));
		// Only saved changes survive the next load.
		k._keychainPrefsSave();

		k = load("game.keychain");
		assertEquals("Ann", k._keychainPrefsGetString("name", "none"));
		assertEquals(1.5f, k._keychainPrefsGetFloat("speed", 0f), 0f);
		assertFalse(k._keychainPrefsHasKey("level"));
		// A different name is a separate store.
		assertFalse(load("other.keychain")._keychainPrefsHasKey("name"));

		k = load("game.keychain");
		k._keychainPrefsDeleteAll();
		assertFalse(k._keychainPrefsHasKey("name"));
		assertTrue(load("game.keychain")._keychainPrefsHasKey("name")); // not saved yet
		load("game.keychain")._keychainPrefsDeleteAll();
		// This is the instance loaded just above. Saving it makes the delete last.
		FLAPKeychainBinding.getInstance()._keychainPrefsSave();
		assertFalse(load("game.keychain")._keychainPrefsHasKey("speed"));
	}

	@Test
	public void crossAppEventsAreSharedBetweenKeychains() {
		FLAPUnityBinding unity = new FLAPUnityBinding();
		FLAPKeychainBinding k = load("game.keychain");
		assertFalse(unity._flapHasCrossAppEvent("bonus"));
		unity._flapTriggerCrossAppEvent("bonus");
		assertTrue(unity._flapHasCrossAppEvent("bonus"));
		// Cross-app events are kept apart from the keychain's own keys.
		assertFalse(k._keychainPrefsHasKey("bonus"));
		k._keychainPrefsDeleteAll();
		// Wiping and saving a keychain leaves the event in place, as checked after loading another
		// one.
		k._keychainPrefsSave();

		load("other.keychain");
		assertTrue(unity._flapHasCrossAppEvent("bonus"));
		assertFalse(unity._flapHasCrossAppEvent("other"));
	}
}
