package com.belrofen.flap.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountryLocatorTest.GeocoderAnswers.class)
public class CountryLocatorTest {

	/** The geocoder service: every Geocoder answers with the addresses the test sets. */
	@Implements(Geocoder.class)
	public static class GeocoderAnswers {
		static List<Address> addresses;

		/** No addresses stand for a geocoder that cannot be reached. */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
			// A null list makes every lookup throw, the way a geocoder that cannot be reached
			// would.
			if (addresses == null)
				throw new IOException("geocoder unreachable");
			return addresses;
		}
	}

	Activity activity;
	ShadowLocationManager locations;
	final List<Object> posted = new ArrayList<Object>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			posted.add(msg.obj);
		}
	};

	static List<Address> countries(String... codes) {
		List<Address> list = new ArrayList<Address>();
		for (String code : codes) {
			Address a = new Address(Locale.US);
			a.setCountryCode(code);
			list.add(a);
		}
		return list;
	}

	static Location at(String provider) {
		Location loc = new Location(provider);
		loc.setLatitude(48.85);
		loc.setLongitude(2.35);
		return loc;
	}

	@Before
	public void setUp() throws Exception {
		// The found country is cached statically. Clearing it keeps one test's country from
		// answering the next.
		Field cache = CountryLocator.class.getDeclaredField("foundCountry");
		cache.setAccessible(true);
		cache.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FLAPUtil.setRootActivity(activity);
		// The network provider is offered only with this feature and coarse permission. GPS is
		// added in one test alone.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK, true);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void lastKnownLocationIsGeocodedAndCached() {
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER));
		// The first address has no country code, so the first non-null code, FR, is used.
		GeocoderAnswers.addresses = countries(null, "FR");
		assertEquals("FR", new CountryLocator(activity, null).getCountry());
		GeocoderAnswers.addresses = countries("DE");
		// The cached FR wins over the geocoder's new DE, and no updates are requested.
		assertEquals("FR", new CountryLocator(activity, null).getCountry());
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void polledFixIsPostedToHandler() {
		GeocoderAnswers.addresses = countries("JP");
		// With no last known place, the answer is null, and one listener waits for a fix.
		assertNull(new CountryLocator(activity, handler).getCountry());
		assertEquals(1, locations.getLocationUpdateListeners().size());
		locations.simulateLocation(at(LocationManager.NETWORK_PROVIDER));
		shadowOf(Looper.getMainLooper()).idle();
		// The country arrives later as the obj of a message on the given handler.
		assertEquals(Arrays.<Object>asList("JP"), posted);
		assertTrue(locations.getLocationUpdateListeners().isEmpty());

		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		// Without coarse permission, no listener is registered at all.
		assertNull(new CountryLocator(activity, handler).getCountry());
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	/** A geocoder error on the last known place still polls; asking again and the first fix leave no listener behind. */
	@Test
	public void geocoderErrorPollsAndFirstFixStopsEveryProvider() {
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER));
		GeocoderAnswers.addresses = null;
		CountryLocator locator = new CountryLocator(activity, handler);
		assertNull(locator.getCountry());
		// Asking twice still leaves one listener per provider, GPS and network, not four.
		assertNull(locator.getCountry());
		assertEquals(2, locations.getLocationUpdateListeners().size());

		GeocoderAnswers.addresses = countries("BR");
		// A fix from one provider removes the listeners of every provider.
		locations.simulateLocation(at(LocationManager.GPS_PROVIDER));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.<Object>asList("BR"), posted);
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}
}
