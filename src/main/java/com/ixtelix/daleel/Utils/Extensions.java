/*
 * Gathers independent view and device helpers that share no state. They cover asset fonts picked
 * by a type key, 250 ms linear fades that switch visibility, a store-page launcher with a web
 * fallback, decimal rounding, visibility for a constraint Group's views, a random background
 * drawable and a short vibration.
 */
package com.ixtelix.daleel.Utils;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Extensions {

    /**
     * An unknown type keeps the default reg.ttf, and a null type throws because switching on a
     * null String does. A new Typeface is loaded from assets on each call.
     */
    public static void SetFonts(TextView textView, Context ctx, String type) {

        String stringPath = "reg.ttf";

        switch (type) {
            case "regDIN":
                stringPath = "reg_din.ttf";
                break;
            case "boldDIN":
                stringPath = "bold_din.otf";
                break;
            case "light":
                stringPath = "light.otf";
                break;
            case "bold":
                stringPath = "bold.ttf";
                break;
            case "reg":
                stringPath = "reg.ttf";
                break;
        }

        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), stringPath);
        textView.setTypeface(tf);
    }

    /**
     * The view becomes VISIBLE when the animation starts, so a GONE view can fade in. Setting the
     * listener replaces any earlier one on the view's animator, such as the one FadeOut set.
     */
    public static void FadeIn(final View view, float alpha) {

        view.animate()
                .alpha(alpha)
                .setDuration(250)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).setInterpolator(new LinearInterpolator());
    }

    /**
     * Visibility turns GONE only in onAnimationEnd, so the view keeps its layout space until the
     * fade is over.
     */
    public static void FadeOut(final View view) {

        view.animate()
                .alpha(0)
                .setDuration(250)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                }).setInterpolator(new LinearInterpolator());
    }

    /**
     * The market URI targets an installed store app. If nothing handles it, the same package opens
     * as a web page, and a failure there is not caught. The flags open the store in a separate
     * task kept out of history.
     */
    public static void openMarket(Context ctx, String packageName){

        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Going through Double.toString rounds the printed decimal, not the binary value. With 2
     * places, 2.675 gives 2.68, although the double itself lies just below 2.675.
     */
    public static double round(double value, int places) {
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Each referenced id is searched from the root view. An id not found there makes findViewById
     * return null and the call throw.
     */
    public static void setVisibility(Group g, int visibility) {

        for (int id:g.getReferencedIds()) {

            g.getRootView().findViewById(id).setVisibility(visibility);
        }
    }

    /**
     * getIdentifier returns 0 when no drawable has the built name.
     */
    public static int getRandomBGImage(Context ctx) {

        int random = RandomNumberGenerator.getRandomNumber(1, 23);
        return ctx.getResources().getIdentifier("w" + random, "drawable", ctx.getPackageName());
    }

    public static void vibrate(Context ctx) {
        Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if(v != null) {
            v.vibrate(90);
        }
    }
}
