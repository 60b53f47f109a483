/*
 * Drives app screens in Robolectric tests. Each helper builds or clicks an activity and then
 * drains the main looper, so work posted by lifecycle callbacks or click handlers has run before
 * any assertion. A screen started by another activity is opened by taking the intent that activity
 * recorded and building the target from that same intent, so extras and flags arrive as they would
 * in the app. launch begins from the package's launcher intent and steps virtual time across the
 * splash delay.
 */
package com.jalranix.ahmedkh.achiever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Test helper: starts screens the way the app starts them and follows the intents they send.
 */
final class Screens {

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as Android does, and waits out the splash. */
    static Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // After 1400 ms of virtual time the splash must not have started anything yet. The further
        // 100 ms must then run its delayed start and finish it, which pins the delay between 1400
        // and 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return splash;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible. The
        // idle that follows runs anything those callbacks posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static <T extends Activity> T start(Class<T> type) {
        return open(type, new Intent(app(), type)).get();
    }

    /** The intent `from` started last, checked to open `type`. */
    static Intent startedBy(Activity from, Class<? extends Activity> type) {
        // The intent is taken off the recorded queue, so each call returns an earlier start. If
        // nothing was started it is null, and the next line throws instead of failing the
        // assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen that `from` started last, which must be a `type`. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        return open(type, startedBy(from, type));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static void assertToast(int stringId) {
        // Only the most recent toast is read, so a test expecting several toasts must check after
        // each click.
        assertEquals(app().getString(stringId), ShadowToast.getTextOfLatestToast());
    }
}
