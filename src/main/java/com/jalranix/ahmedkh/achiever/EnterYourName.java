package com.jalranix.ahmedkh.achiever;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for the user's name after onboarding. AppPreferences.saveUsername checks it and shows its
 * own toasts; once it is saved the home screen opens.
 */
public class EnterYourName extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_your_name);

        final AppPreferences appPreferences = new AppPreferences(this);
        final EditText nameField = (EditText) findViewById(R.id.nameField);

        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameField.setText("");
            }
        });

        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen stays open, with what was typed, until the name is accepted.
                if (appPreferences.saveUsername(nameField.getText().toString())) {
                    startActivity(new Intent(EnterYourName.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
            }
        });
    }
}
