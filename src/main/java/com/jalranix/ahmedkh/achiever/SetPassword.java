/*
 * Screen with two password fields that passes both entries to AppPreferences.saveNewPassword and
 * closes only when that call reports success. Each field has its own clear button, and the back
 * button closes the screen without saving.
 */
package com.jalranix.ahmedkh.achiever;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class SetPassword extends AppCompatActivity {

    private AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        appPreferences = new AppPreferences(this);

        final EditText new_password = (EditText) findViewById(R.id.passwordField);
        final EditText re_new_password = (EditText) findViewById(R.id.re_passwordField);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnClear_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_password.setText("");
            }
        });

        findViewById(R.id.btnClear_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                re_new_password.setText("");
            }
        });


        findViewById(R.id.btnSetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No check is made here; both raw strings go to saveNewPassword, and on false the
                // screen stays open with the fields as typed.
                boolean isOperationDone = appPreferences.saveNewPassword(
                        new_password.getText().toString(), re_new_password.getText().toString()
                );

                if (isOperationDone) {
                    Toast.makeText(SetPassword.this, R.string.password_added, Toast.LENGTH_LONG).show();
                    // Finishing returns to whichever screen opened this one.
                    finish();
                }
            }
        });
    }
}
