/*
 * Each button either opens another screen or changes a stored preference through AppPreferences.
 * The screen closes only after saveUsername accepts a name. Disabling the password takes effect at
 * once and shows a toast, and the screen stays open. Back just finishes, and nothing typed is
 * saved.
 */
package com.jalranix.ahmedkh.achiever;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Opened from the home screen: change the name, set or turn off the password, and open Credits.
 */
public class Settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final AppPreferences appPreferences = new AppPreferences(this);
        final EditText nameField = (EditText) findViewById(R.id.nameField);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Same rule as EnterYourName; MainActivity.onStart shows the new name on return.
        findViewById(R.id.btnSaveName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rejected name keeps the screen open with the field as typed.
                if (appPreferences.saveUsername(nameField.getText().toString())) {
                    finish();
                }
            }
        });

        findViewById(R.id.btnPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SetPassword opens on top of this screen, so Back from it returns here.
                startActivity(new Intent(Settings.this, SetPassword.class));
            }
        });

        // The next start then goes straight to the home screen.
        findViewById(R.id.btnDisablePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No confirmation is asked. The toast appears after the preference has already
                // changed.
                appPreferences.disablePassword();
                Toast.makeText(Settings.this, R.string.password_disabled, Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.btnCredits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.this, Credits.class));
            }
        });
    }
}
