package com.belrofen.flap.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Resolves the ISO country code from a cached result, the last known location, or a later polled
 * fix delivered through the Handler.
 */
public class CountryLocator
{
    /**
     * Static cache shared by every instance; once set, later calls skip all lookups.
     */
    private static String foundCountry = null;
    /**
     * Static start time used only to log how long a polled fix took.
     */
    private static long _initialRequestTime = 0;

    //Internal state
    private Options _options = null;

    //Context/Notifications
    private Context _context = null;
    private Handler _onChangeHandler = null;
    private List<LocationListener> _listeners = new ArrayList<LocationListener>();

    /**
     * Create a new CountryLocator to find the user's country
     *
     * @param context          Your Activity's context
     * @param onChangeHandler  A message handler that will receive a String notification upon completion
     */
    public CountryLocator(Context context, Handler onChangeHandler)
    {
        this._context = context;
        this._onChangeHandler = onChangeHandler;
    }

    /**
     * Removes the Handler provided in the constructor.
     * This literally sets a handler to null.
     */
    public void removeHandler()
    {
        this._onChangeHandler = null;
    }

    /**
     * Start the location monitoring
     * If a cached country string is available then that will be returned, otherwise the lookup
     * sequence will be started. If a polled location arrives and there is a Handler available,
     * then a message will be posted with the result of the operation.
     */
    public String getCountry()
    {
        String response = null;
        if (this._context == null) trace("Unable to run country locator without activity context");
        else
        {
            // The timer restarts on every call, so a seek time reflects the most recent request.
            _initialRequestTime = System.currentTimeMillis();
            this._options = new Options(this._context);
            if (CountryLocator.foundCountry == null)
            {
                trace("Not Cached");
                CountryLocator.this.findCountry();
            }

            // A null return with polling started means the answer, if any, arrives later as a
            // Handler message.
            if (CountryLocator.foundCountry != null) response = CountryLocator.foundCountry;

            trace("getCountry returning: " + response);
        }

        return response;
    }

    private void findCountry()
    {
        try
        {
            // Any failure leaves the cache null so the next getCountry call retries.
            foundCountry = this.tryFindCountry();
        } catch (Exception e)
        {
            e.printStackTrace();
            foundCountry = null;
        }
    }

    private String tryFindCountry() throws Exception
    {
        String response = null;

        LocationManager locMan = this.getLocationManager();

        List<String> lookups = null;
        // Provider order is network, then passive, then GPS; the first provider that geocodes to a
        // country code wins.
        if (this._options.canLocate())
        {
            lookups = new ArrayList<String>();
            //GSM-based location lookup
            lookups.add(LocationManager.NETWORK_PROVIDER); //Requires ACCESS_COARSE_LOCATION

            //Requires ACCESS_FINE_LOCATION
            if (this._options.hasFinePermission)
            {
                lookups.add(LocationManager.PASSIVE_PROVIDER);
                //GPS Lookup
                if (this._options.hasGPSAbility)
                {
                    lookups.add(LocationManager.GPS_PROVIDER);
                }
            }

            if (locMan != null)
            {
                for (String provider : lookups)
                {
                    if (response != null) break;

                    Location loc = locMan.getLastKnownLocation(provider);
                    if (loc != null)
                    {
                        if (this._context != null)
                        {
                            Geocoder gc = new Geocoder(this._context, Locale.getDefault());
                            // Asks for up to 5 addresses and takes the first one that carries a
                            // country code; a geocoder I/O error moves on to the next provider.
                            List<Address> addrs = new ArrayList<Address>();
                            try
                            {
                                addrs = gc.getFromLocation(loc.getLatitude(), loc.getLongitude(), 5);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            for (Address adr : addrs)
                            {
                                response = adr.getCountryCode();
                                if (response != null) break;
                            }
                        } else { break; }
                    }
                }
            }
        }

        // Live updates are requested only when no cached location gave a country.
        if (response == null && this._options.canLocate())
        this.configureForLocationRequest(locMan, this._options);

        return response;
    }

    private LocationManager getLocationManager()
    {
        LocationManager locMan = null;
        if (this._context != null)
        {
            Object obj = this._context.getSystemService(Context.LOCATION_SERVICE);
            if (obj != null && obj instanceof LocationManager) locMan = (LocationManager) obj;
        }

        return locMan;
    }

    //If this device did not have an available localization method,
    //then poll the hardware for updates.
    private void configureForLocationRequest(LocationManager locMan, Options options)
    {
        trace("configureForLocationRequest");
        if (locMan != null)
        {
            // A repeated request replaces the listeners of the one before.
            stopUpdates(locMan);
            //GSM-based location lookup
            if (options.hasCoarsePermission && options.hasNetworkAbility)
            {
                tryQuery(locMan, LocationManager.NETWORK_PROVIDER); //Requires ACCESS_COARSE_LOCATION
            }

            //Requires ACCESS_FINE_LOCATION
            if (options.hasFinePermission)
            {
                //GPS Lookup
                if (options.hasGPSAbility)
                {
                    tryQuery(locMan, LocationManager.GPS_PROVIDER);
                }

                //Passive Location Lookup
                if (options.hasLocationAbility)
                {
                    tryQuery(locMan, LocationManager.PASSIVE_PROVIDER);
                }
            }
        }
    }

    private void tryQuery(final LocationManager locMan, final String locationProvider)
    {
        // Zero time and zero distance ask for the first available fix; the first update
        // unregisters the listeners of every provider.
        LocationListener listener = new LocationListener()
        {

            @Override
            public void onLocationChanged(Location location)
            {
                trace("LocationManager: onLocationChanged " + locationProvider);
                CountryLocator.this.stopUpdates(locMan);
                // A polled result is passed only to the Handler and is not written to the shared
                // foundCountry cache.
                CountryLocator.this.processPolledLocation(location, locationProvider);
            }

            @Override
            public void onProviderDisabled(String provider)
            {
                trace("LocationManager: onProviderDisabled " + locationProvider);
                locMan.removeUpdates(this);
            }

            @Override
            public void onProviderEnabled(String provider)
            {
                trace("LocationManager: onProviderEnabled " + locationProvider);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {
                trace("LocationManager: onStatusChanged " + locationProvider);
            }
        };
        _listeners.add(listener);
        locMan.requestLocationUpdates(locationProvider, 0L, 0.0F, listener);
    }

    private void stopUpdates(LocationManager locMan)
    {
        for (LocationListener listener : _listeners)
        {
            locMan.removeUpdates(listener);
        }
        _listeners.clear();
    }

    private void processPolledLocation(Location location, String locationProvider)
    {
        trace("Processing " + locationProvider + " location");
        String response = null;
        List<Address> addrs = null;
        if (this._context != null)
        {
            Geocoder gc = new Geocoder(this._context, Locale.getDefault());
            try
            {
                addrs = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            if (addrs != null)
            {
                for (Address adr : addrs)
                {
                    response = adr.getCountryCode();
                    if (response != null) break;
                }
            } else
            {
                trace("Addresses were null for " + locationProvider);
            }

            // Elapsed milliseconds to seconds, for example 2500 ms gives 2.5.
            float seekTime = (System.currentTimeMillis() - CountryLocator._initialRequestTime)/1000.0F;
            trace(locationProvider + " found " + response + " :: Took " + seekTime + " seconds");
        }

        //Trigger the callback
        if (this._onChangeHandler != null)
        {
            // msg.obj holds the country code, or null when geocoding found none, so receivers must
            // accept null.
            Message msg = new Message();
            msg.obj = response;
            this._onChangeHandler.sendMessage(msg);
        }

    }

    /**
     * Snapshot of location permissions and hardware features, taken when getCountry runs.
     */
    private class Options
    {
        public boolean hasCoarsePermission = false;
        public boolean hasFinePermission = false;
        public boolean hasLocationAbility = false;
        public boolean hasGPSAbility = false;
        public boolean hasNetworkAbility = false;

        public Options(Context cxt)
        {
            if (cxt != null)
            {
                String permissionCoarse = "android.permission.ACCESS_COARSE_LOCATION";
                String permissionFine = "android.permission.ACCESS_FINE_LOCATION";

                int responseCoarse = cxt.checkCallingOrSelfPermission(permissionCoarse);
                int responseFine = cxt.checkCallingOrSelfPermission(permissionFine);

                this.hasCoarsePermission = responseCoarse == PackageManager.PERMISSION_GRANTED;
                this.hasFinePermission = responseFine == PackageManager.PERMISSION_GRANTED;
                this.hasLocationAbility = cxt.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
                this.hasGPSAbility = cxt.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
                this.hasNetworkAbility = cxt.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);

                //Fine permission implies coarse permission
                if (this.hasFinePermission && !this.hasCoarsePermission)
                {
                    this.hasCoarsePermission = true;
                }

                trace("Permissions: Fine = " + this.hasFinePermission + ", Coarse = " + this.hasCoarsePermission);
                trace("Location Abilities: Basic = " + this.hasLocationAbility + ", GPS = " + this.hasGPSAbility +
                        ", Network = " + this.hasNetworkAbility);
            }
        }

        /**
         * Needs at least one permission and at least one location feature.
         */
        public boolean canLocate()
        {
            boolean can = true;

            if (!this.hasCoarsePermission && !this.hasFinePermission)
            {
                can = false;
                CountryLocator.this.trace("Hardware has no location permissions");
            }

            if (!this.hasGPSAbility && !this.hasLocationAbility && !this.hasNetworkAbility)
            {
                can = false;
                CountryLocator.this.trace("Hardware has no location abilities");
            }

            return can;
        }
    }

    private void trace(String message)
    {
        FLAPLog.info(this.getClass(), message);
    }
}
