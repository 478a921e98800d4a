/*
 * Runs at process start, before any activity. It initializes the Mobile Ads SDK and sets Realm's
 * default configuration to a database seeded from the bundled settings.realm asset, with UI-thread
 * writes allowed.
 */
package com.ixtelix.daleel;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class DaleelApplication extends Application {
    
	@Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this);

        Realm.init(this);
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .assetFile("settings.realm")
                .allowWritesOnUiThread(true).build();
        Realm.setDefaultConfiguration(configuration);
    }
}
