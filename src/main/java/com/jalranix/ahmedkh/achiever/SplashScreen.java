/*
 * Shows the splash layout for 1.5 seconds, then routes to Welcome on first run, to Login when a
 * password is set, or else to MainActivity, and finishes itself. The delayed routing is posted on
 * a Handler the activity owns, so onDestroy can cancel it.
 */
package com.jalranix.ahmedkh.achiever;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    /**
     * Kept as a field so onDestroy can remove the routing callback posted on it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // After a short delay, start the suitable activity then finish the splash activity
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppPreferences appPreferences = new AppPreferences(SplashScreen.this);
                boolean isItFirstLunch = appPreferences.isItFirstRun();

                boolean isPasswordActive = appPreferences.checkIfThereIsAPassword();

                Intent myIntent;
                // First run is tested first, so when both flags hold, Welcome opens rather than
                // Login.
                if (isItFirstLunch) {
                    myIntent = new Intent(SplashScreen.this, Welcome.class);
                } else if (isPasswordActive) {
                    myIntent = new Intent(SplashScreen.this, Login.class);

                } else {
                    myIntent = new Intent(SplashScreen.this, MainActivity.class);
                }

                // The custom animations apply only to this transition; finish() keeps the splash
                // off the back stack so Back never returns to it.
                ActivityOptions options = ActivityOptions.makeCustomAnimation(SplashScreen.this, R.anim.splash_enter, R.anim.splash_exit);
                startActivity(myIntent, options.toBundle());
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends drops the routing, so no screen opens after the user left.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
