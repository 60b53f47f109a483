/*
 * Walks the settings screens end to end. Saving a name changes home's greeting, and setting or
 * disabling a password changes what AppPreferences reports and where the splash sends the user.
 * Each credit entry opens a browser view intent. Robolectric gives each test a fresh application,
 * so stored preferences start empty, and screens are chained by following the intent the previous
 * screen recorded.
 */
package com.jalranix.ahmedkh.achiever;

import static com.jalranix.ahmedkh.achiever.Screens.app;
import static com.jalranix.ahmedkh.achiever.Screens.assertToast;
import static com.jalranix.ahmedkh.achiever.Screens.click;
import static com.jalranix.ahmedkh.achiever.Screens.follow;
import static com.jalranix.ahmedkh.achiever.Screens.open;
import static com.jalranix.ahmedkh.achiever.Screens.start;
import static com.jalranix.ahmedkh.achiever.Screens.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings, the password and the credits.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsChangeTheNameSetAndTurnOffThePasswordAndOpenCredits() {
        ActivityController<MainActivity> home = open(MainActivity.class, new Intent(app(), MainActivity.class));
        click(home.get(), R.id.btnPreferences);
        Settings settings = follow(home.get(), Settings.class).get();

        ((EditText) settings.findViewById(R.id.nameField)).setText("Bob");
        click(settings, R.id.btnSaveName);
        assertTrue(settings.isFinishing());
        // Home is taken through pause, stop, restart and resume, as when returning from settings,
        // before its greeting is checked for the saved name.
        home.pause().stop().restart().start().resume();
        TextView txtWelcome = home.get().findViewById(R.id.txtWelcome);
        assertTrue(txtWelcome.getText().toString().endsWith("Bob"));

        // A new Settings is started because the first one finished after saving the name.
        settings = start(Settings.class);
        click(settings, R.id.btnPassword);
        SetPassword setPassword = follow(settings, SetPassword.class).get();
        ((EditText) setPassword.findViewById(R.id.passwordField)).setText("1234");
        ((EditText) setPassword.findViewById(R.id.re_passwordField)).setText("1234");
        click(setPassword, R.id.btnSetPassword);
        // Two matching four-character entries are enough for a password to be stored.
        assertTrue(new AppPreferences(app()).checkIfThereIsAPassword());

        // This click goes to the Settings still open behind SetPassword. Disabling must clear the
        // flag and also make the old password fail, and the splash then routes to home rather than
        // login.
        click(settings, R.id.btnDisablePassword);
        assertToast(R.string.password_disabled);
        assertFalse(new AppPreferences(app()).checkIfThereIsAPassword());
        assertFalse(new AppPreferences(app()).checkIfPasswordIsCorrect("1234"));
        startedBy(Screens.launch(), MainActivity.class);

        click(settings, R.id.btnCredits);
        // Credits is only checked as the target of the started intent; it is not opened here.
        startedBy(settings, Credits.class);
    }

    @Test
    public void setPasswordWantsTwoMatchingEntriesOfFourOrMore() {
        SetPassword setPassword = start(SetPassword.class);
        EditText passwordField = setPassword.findViewById(R.id.passwordField);
        EditText rePasswordField = setPassword.findViewById(R.id.re_passwordField);

        passwordField.setText("1234");
        // With the confirmation still empty, the screen reports invalid_password rather than a
        // length or mismatch error.
        click(setPassword, R.id.btnSetPassword);
        assertToast(R.string.invalid_password);

        rePasswordField.setText("123");
        click(setPassword, R.id.btnSetPassword);
        // "123" fails on length before the two entries are compared.
        assertToast(R.string.too_short_pass_message);

        rePasswordField.setText("1235");
        click(setPassword, R.id.btnSetPassword);
        assertToast(R.string.passwords_dont_match);
        assertFalse(setPassword.isFinishing());
        // A rejected attempt leaves the screen open and stores nothing.
        assertFalse(new AppPreferences(app()).checkIfThereIsAPassword());

        // btnClear_2 leaves the first field untouched, so only the confirmation has to be typed
        // again.
        click(setPassword, R.id.btnClear_2);
        assertEquals("1234", passwordField.getText().toString());
        rePasswordField.setText("1234");
        click(setPassword, R.id.btnSetPassword);
        assertToast(R.string.password_added);
        assertTrue(setPassword.isFinishing());
        // The stored password is checked by value, not only for being present.
        assertTrue(new AppPreferences(app()).checkIfPasswordIsCorrect("1234"));
    }

    @Test
    public void eachDesignerOpensTheirPage() {
        // The ids are listed in the order of their expected page numbers.
        int[] designers = {R.id.Kukuh_Andik, R.id.mello, R.id.Kimmi_Studio, R.id.jivan, R.id.Deepu_Ch,
                R.id.Creative_Stall, R.id.Chiara_Galli, R.id.Symbolon, R.id.Oksana_Latysheva, R.id.Lewis_Ngugi,
                R.id.Daryl_Vandemont, R.id.Agency, R.id.Graziola, R.id.Anton_Kalik};
        Credits credits = start(Credits.class);
        for (int i = 0; i < designers.length; i++) {
            click(credits, designers[i]);
            Intent browser = shadowOf(credits).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The expected address carries i + 1 as two digits, so the first id expects 01 and the
            // fourteenth expects 14.
            assertEquals(String.format("https://designer-%02d.example/", i + 1), browser.getDataString());
        }
    }
}
