/*
 * Shows the splash while three tasks run together: loading ads, a five-second timeout, and a
 * one-time copy of saved places from an SQLCipher database into Realm. Whichever comes first, a
 * closed interstitial or the finished timer, calls showMainActivityAndFinish. While the copy is
 * still running, that call only sets a flag, and the copy's success callback opens MainActivity.
 * canShowAd follows resume and pause, so an ad that loads while the splash is not in front is not
 * shown.
 */
package com.ixtelix.daleel.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdListener;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.Db.DataBaseHelper;
import com.ixtelix.daleel.Utils.Db.DatabaseAccess;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;
import com.ixtelix.daleel.Utils.SharedPrefUtils;

import io.realm.Realm;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class SplashActivity extends Activity {

    //IVARS
    CountDownTimer timer;
    boolean canShowAd = false;
    /**
     * isMigratingToRealm is true from the start of the copy until Realm reports success;
     * finishedAllAndWaitingForMigrating records that navigation was asked for during the copy.
     */
    boolean isMigratingToRealm = false;
    boolean finishedAllAndWaitingForMigrating = false;

    //LIFECYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();
    }

    @Override
    public void onBackPressed() {
        cancelTimer();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    @Override
    protected void onPause() {
        super.onPause();
        canShowAd = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        canShowAd = true;
    }

    //VIEW
    void initView () {
        loadAds();
        setTimer();
        migrateToRealm();
    }
    void loadAds () {
        AdsUtils.init(this);
        AdsUtils.getInstance().setInterstitialAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Asks AdsUtils to load the next interstitial before leaving the splash.
                AdsUtils.getInstance().loadInterstitial();
                showMainActivityAndFinish();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // A shown ad replaces the timeout; closing it then opens MainActivity.
                if (canShowAd) {
                    cancelTimer();
                    AdsUtils.getInstance().showInterstitialIfReady();

                }
            }
        });
    }
    void setTimer () {
        // If an interstitial is already loaded it is shown at once and no timer starts; closing it
        // then opens MainActivity. Otherwise a five-second timer starts, and its ticks are
        // ignored.
        if (!AdsUtils.getInstance().showInterstitialIfReady()) {
            timer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) { }
                @Override
                public void onFinish() {
                    //remove listener because we already stopped
                    AdsUtils.getInstance().setInterstitialAdListener(null);
                    showMainActivityAndFinish();
                }
            };
            timer.start();
        }
    }
    void cancelTimer () {
        if (timer != null) {
            timer.cancel();
        }
    }

    void migrateToRealm () {
        // Runs until the flag is set, which happens after a successful copy or at once when no old
        // database exists.
        if (!SharedPrefUtils.getInstance().getDidMigrateToRealm(this)) {
            final DataBaseHelper dbHelper = new DataBaseHelper(this);
            if (dbHelper.isDatabaseAvailable()) {
                // The SQLCipher native libraries must be loaded before DatabaseAccess reads the
                // old database.
                SQLiteDatabase.loadLibs(this);

                this.isMigratingToRealm = true;
                final ArrayList<Place> places = DatabaseAccess.getInstance(this).getAllSavedPlaces();
                RealmUtils.getInstance().addPlacesKeepingIds(places, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        isMigratingToRealm = false;

                        // The old database is deleted and the flag set only after Realm's
                        // transaction succeeds, so if the copy fails the flag stays unset and the
                        // copy runs again on the next launch.
                        dbHelper.deleteDatabase();
                        SharedPrefUtils.getInstance().setDidMigrateToRealm(SplashActivity.this, true);

                        if (finishedAllAndWaitingForMigrating) {
                            showMainActivityAndFinish();
                        }
                    }
                });
            }
            else {
                SharedPrefUtils.getInstance().setDidMigrateToRealm(this, true);
            }
        }
    }

    void showMainActivityAndFinish () {
        // Cancelled first so the timeout can't fire after an ad has already triggered navigation.
        cancelTimer();

        if (isMigratingToRealm) {
            finishedAllAndWaitingForMigrating = true;
        }
        else {
            // Cleared so an interstitial that loads after this point is not shown over the main
            // screen.
            canShowAd = false;
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }
}
