/*
 * Drives the About screen and the apps-promotion screen under Robolectric by clicking their rows,
 * buttons and cards. After each click the test reads the intent or URI that was started next. The
 * logged helper lets a test assert that an event is absent before a tap and present after it. The
 * opened helper combines one click with reading the data of the activity that click started.
 */
package com.ixtelix.daleel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.Activities.AboutActivity;
import com.ixtelix.daleel.Activities.ArabAppsAdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AboutAndAppsTest extends ScreensBase {

    static final String INSTA = "https://www.instagram.com/example.studio/";
    static final String SITE = "https://developer.example/?source=Daleel1.1";

    /**
     * Matching is by prefix on "event " plus the name, so a longer event name that starts with the
     * given one also counts.
     */
    static boolean logged(String event) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(i -> i.msg.startsWith("event " + event));
    }

    /**
     * Expects the click to start an activity, and returns only that intent's data string.
     */
    static String opened(Activity a, int id) {
        click(a.findViewById(id));
        return next(a).getDataString();
    }

    /** J15: rows open dev page, mail, website, credits (back hides them, then closes); icons open fb, instagram (logged), snap, site. */
    @Test
    public void aboutRowsAndIcons() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idle();
        RecyclerView rows = a.findViewById(R.id.aboutLV);
        // The fourth row must be a quarter of the list's height, so the four rows share the list
        // evenly.
        assertEquals(rows.getHeight() / 4, rows.getChildAt(3).getHeight());
        click(rows.getChildAt(0));
        assertTrue(next(a).getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        click(rows.getChildAt(1));
        // The mail row starts a wrapping intent, and the SENDTO intent is read from its
        // EXTRA_INTENT.
        Intent mail = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@developer.example", mail.getDataString());
        click(rows.getChildAt(2));
        assertEquals(SITE, next(a).getDataString());

        WebView web = a.findViewById(R.id.webView);
        assertEquals("file:///android_asset/credits.html", shadowOf(web).getLastLoadedUrl());
        click(rows.getChildAt(3));
        assertEquals(View.VISIBLE, web.getVisibility());
        // The first back press only hides the credits web view and leaves the activity open; the
        // back button at the end is what finishes it.
        a.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(a.isFinishing());

        assertEquals("https://www.facebook.com/example.developer", opened(a, R.id.fbBtn));
        // This is checked before the tap, so the assert after it proves that this tap logged the
        // event.
        assertFalse(logged("follow_arbapps"));
        assertEquals(INSTA, opened(a, R.id.instaBtn));
        assertTrue(logged("follow_arbapps"));
        assertEquals("https://www.snapchat.com/add/example_developer", opened(a, R.id.snapBtn));
        assertEquals(SITE, opened(a, R.id.logoBtn));
        click(a.findViewById(R.id.backBtn));
        assertTrue(a.isFinishing());
    }

    /** J16: logs the view, six cards in three columns, follow logs and opens instagram, no thanks closes. */
    @Test
    public void appsScreenCardsFollowAndClose() {
        ArabAppsAdActivity a = Robolectric.buildActivity(ArabAppsAdActivity.class).setup().get();
        idle();
        assertTrue(logged("arbappsad_view"));
        RecyclerView cards = a.findViewById(R.id.arbAppsRecyclerView);
        assertEquals(6, cards.getChildCount());
        // The third card is a third of the list wide and shares the first card's top, while the
        // fourth sits lower, so the cards form rows of three.
        assertEquals(cards.getWidth() / 3, cards.getChildAt(2).getWidth());
        assertEquals(cards.getChildAt(2).getTop(), cards.getChildAt(0).getTop());
        assertTrue(cards.getChildAt(3).getTop() > cards.getChildAt(0).getTop());
        assertEquals("أحدث التطبيقات", text(cards.getChildAt(0).findViewById(R.id.featureTitle)));
        assertFalse(logged("follow_arbapps"));
        assertEquals(INSTA, opened(a, R.id.followBtnTxt));
        assertTrue(logged("follow_arbapps"));
        click(a.findViewById(R.id.noThanks));
        assertTrue(a.isFinishing());
    }
}
