/*
 * Stateless singleton that wraps the app's default SharedPreferences: each public getter/setter
 * pair reads or writes one fixed key with a fixed default. The private typed helpers fetch the
 * preferences from the given Context on every call, so any Context of the app reaches the same
 * store. Writes go through apply, which updates the in-memory values at once and saves to disk in
 * the background. The key strings are what stored data is found by, so renaming one makes earlier
 * saved values unreadable, and its getter then returns the default.
 */
package com.ixtelix.daleel.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefUtils {

    //Singleton pattern
    private static SharedPrefUtils single_instance = null;
    private SharedPrefUtils(){

    }
    public static SharedPrefUtils getInstance(){
        if(single_instance == null){
            single_instance = new SharedPrefUtils();
        }
        return single_instance;
    }




    //Getters/Setters
    private boolean getBool(Context context, String key, boolean defaultValue){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getBoolean(key, defaultValue);
    }
    private void setBool(Context context, String key, boolean value){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    private int getInt(Context context, String key, int defaultValue){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getInt(key, defaultValue);
    }
    private void setInt(Context context, String key, int value){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    /**
     * The default is taken as an int and widened to long before the lookup.
     */
    private long getLong(Context context, String key, int defaultValue){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getLong(key, defaultValue);
    }
    private void setLong(Context context, String key, long value){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }






    //Getters/Setters
    public boolean getShouldMoveMapWithLocationUpdates(Context context){
        // The stored key is "mapShouldMove", not the method name; the default is false.
        return getBool(context, "mapShouldMove", false);
    }
    public void setShouldMoveMapWithLocationUpdates(Context context, boolean value){
        setBool(context, "mapShouldMove", value);
    }

    public int getMapStyle(Context context){
        // Returns 0 until a style has been saved.
        return getInt(context, "mapStyle", 0);
    }
    public void setMapStyle(Context context, int value){ setInt(context, "mapStyle", value); }

    public boolean getIsTrafficEnabled(Context context){
        return getBool(context, "isTrafficEnabled", false);
    }
    public void setIsTrafficEnabled(Context context, boolean value){
        setBool(context, "isTrafficEnabled", value);
    }

    public boolean getIsFirstTimeOpeningCompass(Context context){
        // Defaults to true, so a fresh install counts as the first opening until the setter stores
        // false.
        return getBool(context, "isFirstTimeOpeningCompass", true);
    }
    public void setIsFirstTimeOpeningCompass(Context context, boolean value){
        setBool(context, "isFirstTimeOpeningCompass", value);
    }

    public boolean getShouldCheckForPurchasesNextStartup(Context context){
        // Defaults to true, so the first startup after install checks purchases.
        return getBool(context, "shouldCheckForPurchasesNextStartup", true);
    }
    public void setShouldCheckForPurchasesNextStartup(Context context, boolean value){
        setBool(context, "shouldCheckForPurchasesNextStartup", value);
    }

    public boolean getAdsIsRemoved(Context context){
        return getBool(context, "adsIsRemoved", false);
    }
    public void setAdsIsRemoved(Context context, boolean value){
        setBool(context, "adsIsRemoved", value);
    }


    public boolean getDidMigrateToRealm(Context context){
        // Defaults to false until the setter records that the move to Realm has happened.
        return getBool(context, "didMigrateToRealm", false);
    }
    public void setDidMigrateToRealm(Context context, boolean value){
        setBool(context, "didMigrateToRealm", value);
    }

    public boolean getShouldShowRateAlert(Context context){
        return getBool(context, "shouldShowRateAlert", false);
    }
    public void setShouldShowRateAlert(Context context, boolean value){
        setBool(context, "shouldShowRateAlert", value);
    }

    public long getTimestampFirstLaunch(Context context){
        // Returns 0 when no launch time has been stored yet.
        return getLong(context, "timestampFirstLaunch", 0);
    }
    public void setTimestampFirstLaunch(Context context, long value){
        setLong(context, "timestampFirstLaunch", value);
    }

    public int getLaunchCount(Context context){
        // Stored under "launchCounter"; reads 0 before the first increment.
        return getInt(context, "launchCounter", 0);
    }
    public void incrementLaunchCount(Context context){
        // Reads the current count (0 if unset) and writes it back plus one, so the first call
        // stores 1.
        setInt(context, "launchCounter", getLaunchCount(context)+1);
    }

    public boolean shouldShowRemoveAdsAd(Context context){
        // Defaults to true; the only write shown here stores false.
        return getBool(context, "shouldShowRemoveAdsAd", true);
    }
    public void removeAdsAdShown(Context context){
        // Stores false under the same key that shouldShowRemoveAdsAd reads.
        setBool(context, "shouldShowRemoveAdsAd", false);
    }
}
