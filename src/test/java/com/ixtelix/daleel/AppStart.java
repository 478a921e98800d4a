/*
 * Launches the splash screen and runs the main looper for six simulated seconds so its delayed
 * work can fire. It then follows the chain of started activities, building each one from the
 * intent the previously shown activity started. Intents without a component are only printed. The
 * first activity started after the splash is taken as the main screen. Its decor view is measured,
 * laid out and idled at the configured screen size, and then its visible texts are printed and the
 * view is drawn to a PNG.
 */
package com.ixtelix.daleel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtelix.daleel.Activities.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way Robolectric hosts it (README: the start command): the application class,
 * then the launcher activity, whose splash goes on by itself; each activity it starts is launched
 * in turn. Prints the activity on screen and its texts, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("on screen: " + shown.getClass().getSimpleName());
        // Six seconds of simulated time let the splash's timed work run, so the splash can start
        // the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Activity main = shown;
        Intent next;
        // Each pass reads from the activity shown last, and the loop ends when that activity
        // started nothing more.
        while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("asked the system: " + next.getAction());
                // The shown activity stays the same here, so its other started intents are still
                // read on the next pass.
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("started: " + type.getSimpleName());
            // Only the first activity after the splash becomes main; any later one is reported as
            // opened over it.
            if (main instanceof SplashActivity) main = shown;
        }
        System.out.println("main screen: " + main.getClass().getSimpleName() + (main == shown ? "" : ", with " + shown.getClass().getSimpleName() + " opened over it"));
        View root = main.getWindow().getDecorView();
        // 720 by 1280 px is the 360 by 640 dp of the qualifiers at the xhdpi factor of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** Texts of the views that are shown and lie inside the screen. */
    static void printTexts(View view) {
        // The walk stops at a view that is not VISIBLE or has no on-screen rectangle, and that
        // view's children are skipped as well.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
