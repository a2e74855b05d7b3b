package com.obronia.gjs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obronia.gjs.activity.StartFlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start (README): launches the splash as the launcher does, against the replacement server, lets
 * its 3 s run and prints the screen that opens. Run with -Dtest=StartApp; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("server: " + Screens.server());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.obronia.gjs", StartFlashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(StartFlashActivity.class, launcher).setup().get();
        // Advances the looper clock 3 s, so the splash's delayed start fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This is null when the splash started nothing, and open then fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Screens.open(next);
        // One more second lets the new screen's first replies show before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
