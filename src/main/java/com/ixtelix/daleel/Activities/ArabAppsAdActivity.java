/*
 * Shows a promotion screen that logs a view event on open and lists apps in a three-column grid
 * from ArbAppsAdapter. Its follow button logs a follow event and opens a social profile page. The
 * no-thanks text just finishes the activity.
 */
package com.ixtelix.daleel.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.ArbAppsAdapter;
import com.ixtelix.daleel.Utils.Extensions;

public class ArabAppsAdActivity extends Activity {

    TextView followBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arab_apps_ad);
        initView();
    }

    void initView(){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("arbappsad_view", null);
        followBtn = findViewById(R.id.followBtnTxt);
        // The text view's height is 0 until the first layout pass, so sizing waits for the global
        // layout callback.
        followBtn.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run only once. Changing the text size
                // triggers another layout, which would otherwise fire it again.
                followBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The text size is 30% of the view height, so a 150px-high view gets 45px text.
                followBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.3 * followBtn.getHeight()));
            }
        });

        setFonts();

        setupRecyclerView();

        setOnClickListeners();
    }

    void setFonts(){
        Extensions.SetFonts(findViewById(R.id.arbAppsTitle), this, "boldDIN");
        Extensions.SetFonts(findViewById(R.id.arbAppsDes), this, "regDIN");
        Extensions.SetFonts(findViewById(R.id.designedByArbApps), this, "regDIN");
        Extensions.SetFonts(followBtn, this, "boldDIN");
        Extensions.SetFonts(findViewById(R.id.noThanks), this, "regDIN");
    }

    void setupRecyclerView(){
        RecyclerView RV = findViewById(R.id.arbAppsRecyclerView);
        ArbAppsAdapter adapter = new ArbAppsAdapter(this);
        RV.setLayoutManager(new GridLayoutManager(this, 3));
        RV.setAdapter(adapter);
    }

    void setOnClickListeners(){
        // The button container and its text view get the same handler, so a tap on either one
        // opens the profile.
        findViewById(R.id.followBtn).setOnClickListener((view)->{
           openArbAppsInsta();
        });
        findViewById(R.id.followBtnTxt).setOnClickListener((view)->{
           openArbAppsInsta();
        });
        findViewById(R.id.noThanks).setOnClickListener((view)->{
           finish();
        });
    }

    void openArbAppsInsta(){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("follow_arbapps", null);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example.studio/"));
        startActivity(browserIntent);
    }
}
