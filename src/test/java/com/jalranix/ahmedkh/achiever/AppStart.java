package com.jalranix.ahmedkh.achiever;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, on a fresh install: Robolectric, its host here, launches the
 * manifest's launcher activity, and this reports the screen it routes to. Run by the README's start
 * command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity splash = Screens.launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Screens.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
        System.out.println(splash.getLocalClassName() + " routed to " + screen.getLocalClassName());
    }
}
