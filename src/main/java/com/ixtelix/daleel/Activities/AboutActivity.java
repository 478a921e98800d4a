/*
 * Builds the About screen: a vertical list from AboutAdapter, social-profile buttons, a logo
 * button and a WebView holding a bundled credits page. Each tap launches an external view or email
 * intent, except the credits entry, which only reveals the WebView. currentIndex is the state
 * shared by openCredits and goBack. Because of it, a back press first closes the credits view, and
 * only the next press finishes the activity with a fade.
 */
package com.ixtelix.daleel.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.AboutAdapter;
import com.ixtelix.daleel.Utils.Dimensions;
import com.ixtelix.daleel.Utils.Extensions;

public class AboutActivity extends Activity {

    WebView webView;
    ImageView fb, insta, snap;
    ImageView backBtn, logo;
    RecyclerView LV;

    /**
     * It is 0 while the list is showing and 1 while the credits WebView is visible. Only
     * openCredits sets it to 1, and goBack resets it.
     */
    int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    void initView(){
        // This must run first, because every later step here dereferences the view fields it
        // fills.
        assignViews();
        setFonts();

        LV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        LV.setAdapter(new AboutAdapter(this));

        // Paddings scale with the button size (6% of the screen height)
        int buttonSize = (int) (0.06 * Dimensions.getScreenHeightPx());
        // On a 2000px-tall screen, buttonSize is 120, so the three social buttons get 36px on each
        // side. The logo gets 120 / 0.7 * 0.27 ≈ 46.3, which truncates to 46px.
        int pad = (int) (0.3 * buttonSize);
        int pad2 = (int) (buttonSize / 0.7 * 0.27);
        fb.setPadding(pad,pad,pad,pad);
        insta.setPadding(pad,pad,pad,pad);
        snap.setPadding(pad,pad,pad,pad);
        logo.setPadding(pad2,pad2,pad2,pad2);

        // The credits page is loaded once here, so openCredits only has to change visibility.
        webView.loadUrl("file:///android_asset/credits.html");
        setOnClickListeners();
    }

    void assignViews(){
        webView = findViewById(R.id.webView);
        backBtn = findViewById(R.id.backBtn);
        fb = findViewById(R.id.fbBtn);
        insta = findViewById(R.id.instaBtn);
        snap = findViewById(R.id.snapBtn);
        logo = findViewById(R.id.logoBtn);
        LV = findViewById(R.id.aboutLV);
    }

    void setFonts(){
        Extensions.SetFonts(findViewById(R.id.arbAppsTitle), this, "boldDIN");
        Extensions.SetFonts(findViewById(R.id.arbAppsDes), this, "regDIN");
        Extensions.SetFonts(findViewById(R.id.copyright), this,"regDIN");
    }

    void setOnClickListeners(){
        findViewById(R.id.arbAppsClick).setOnClickListener((view)->{
            openArbAppsInsta();
        });
        fb.setOnClickListener((view)->{
            openMyFb();
        });
        insta.setOnClickListener((view)->{
            openArbAppsInsta();
        });
        snap.setOnClickListener((view)->{
            openSnapchat();
        });
        logo.setOnClickListener((view)->{
            openWebsite();
        });
        backBtn.setOnClickListener((view)->{
            goBack();
        });
    }

    /**
     * Positions 0, 1 and 2 map to the store page, email and website. Any other value, including a
     * negative one, falls through to the credits view.
     */
    public void onItemClick(int pos){
        if(pos==0)
            openGooglePlayDevPage();
        else if(pos==1)
            contactEmailMe();
        else if(pos==2)
            openWebsite();
        else
            openCredits();
    }

    void openGooglePlayDevPage(){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
        startActivity(browserIntent);
    }

    void contactEmailMe(){
        // SENDTO with a mailto URI limits the handlers to email apps, and the chooser lets the
        // user pick one.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:contact@developer.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contactSubject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.contactBody));
        startActivity(Intent.createChooser(intent, getString(R.string.contactAboSalah)));
    }

    void openWebsite(){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/?source=Daleel1.1"));
        startActivity(browserIntent);
    }

    void openCredits(){
        webView.setVisibility(View.VISIBLE);
        currentIndex = 1;
    }

    void openArbAppsInsta(){
        // This logs the same follow_arbapps event as the ad screen before opening the profile, so
        // both entry points are counted together.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("follow_arbapps", null);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example.studio/"));
        startActivity(browserIntent);
    }

    void openMyFb(){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.developer"));
        startActivity(browserIntent);
    }

    void openSnapchat(){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.snapchat.com/add/example_developer"));
        startActivity(browserIntent);
    }

    /**
     * When credits are open, back hides the WebView and returns to the list. Otherwise the
     * activity finishes, and the fade pair replaces the default exit animation.
     */
    void goBack(){
        if(currentIndex == 0){
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }else{
            currentIndex = 0;
            webView.setVisibility(View.GONE);
        }
    }
}
