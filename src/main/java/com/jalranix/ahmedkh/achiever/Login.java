/*
 * Checks a typed password and opens the home screen only when AppPreferences accepts it. The clear
 * button only empties the field. A wrong entry leaves this screen open with the text still in
 * place.
 */
package com.jalranix.ahmedkh.achiever;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Opened by SplashScreen when a password is set. AppPreferences.checkIfPasswordIsCorrect decides
 * and shows its own toasts; only the right password opens the home screen.
 */
public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final AppPreferences appPreferences = new AppPreferences(this);
        final EditText passwordField = (EditText) findViewById(R.id.passwordField);

        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordField.setText("");
            }
        });

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appPreferences.checkIfPasswordIsCorrect(passwordField.getText().toString())) {
                    // No task-clearing flags are set here, unlike EnterYourName. Calling finish()
                    // removes this screen, so Back from the home screen does not return to it.
                    startActivity(new Intent(Login.this, MainActivity.class));
                    finish();
                }
            }
        });
    }
}
