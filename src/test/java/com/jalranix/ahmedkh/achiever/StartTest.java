/*
 * Covers what a user meets before home: splash routing, the onboarding pager and its dots, name
 * entry, login, and how AppPreferences handles a password stored in plain text. Tests set up state
 * either by starting screens or by writing preferences directly. They then check which activity
 * the next recorded intent names. The right-to-left test runs under the Arabic qualifier, where
 * pager and dot indices run in reverse.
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

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalranix.ahmedkh.achiever.Fragments.onBoarding_1;
import com.jalranix.ahmedkh.achiever.Fragments.onBoarding_4;
import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start, onboarding, the name and the login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashRoutesByFirstRunThenPassword() {
        // With nothing stored, the splash sends a first run to onboarding.
        startedBy(Screens.launch(), Welcome.class);

        // Opening home once is enough for the next launch to skip onboarding, even though no name
        // was entered.
        start(MainActivity.class);
        startedBy(Screens.launch(), MainActivity.class);

        // With both a first run done and a password saved, the splash picks login, so the password
        // check takes priority.
        new AppPreferences(app()).saveNewPassword("1234", "1234");
        startedBy(Screens.launch(), Login.class);
    }

    @Test
    public void onboardingDotsFollowThePagesAndSkipAsksTheName() {
        Welcome welcome = start(Welcome.class);
        ViewPager pager = welcome.findViewById(R.id.viewPager);
        DotIndicator indicator = welcome.findViewById(R.id.indicator);
        assertEquals(4, pager.getAdapter().getCount());
        // The first fragment created is the first onboarding page.
        assertTrue(welcome.getSupportFragmentManager().getFragments().get(0) instanceof onBoarding_1);

        pager.setCurrentItem(2);
        // Left to right, the dot index equals the page index.
        assertEquals(2, indicator.getSelectedItem());

        click(welcome, R.id.btnSkip);
        // Skip leaves onboarding alive behind the name screen. It is only cleared once home opens
        // with the clearing flags checked further down.
        follow(welcome, EnterYourName.class);
        assertFalse(welcome.isFinishing());
    }

    @Test
    @Config(qualifiers = "ar")
    public void onboardingIsReversedRightToLeft() {
        Welcome welcome = start(Welcome.class);
        ViewPager pager = welcome.findViewById(R.id.viewPager);
        DotIndicator indicator = welcome.findViewById(R.id.indicator);
        // Under Arabic the pager starts on index 3 and index 0 holds the fourth page, so the pages
        // are stored in reverse and reading starts from the right.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof onBoarding_4);

        pager.setCurrentItem(0);
        // Page 0 lights dot 3, which is 4 - 1 - 0, so the dot index counts pages in reading order
        // rather than pager order.
        assertEquals(3, indicator.getSelectedItem());
    }

    @Test
    public void enterYourNameSavesTheNameAndOpensHome() {
        EnterYourName screen = start(EnterYourName.class);
        EditText nameField = screen.findViewById(R.id.nameField);

        click(screen, R.id.btnNext);
        // An empty name gets its own message before any length check.
        assertToast(R.string.empty_name_field_message);

        nameField.setText("Al");
        click(screen, R.id.btnNext);
        assertToast(R.string.long_name_field_message);
        // A two-character name is refused and the screen stays open; the five-character name below
        // is accepted.
        assertFalse(screen.isFinishing());

        nameField.setText("Alice");
        click(screen, R.id.btnNext);
        assertTrue(screen.isFinishing());
        // Home becomes the new start of the app's task, with the onboarding cleared below it.
        Intent intent = startedBy(screen, MainActivity.class);
        int newStart = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags requires both to be set and ignores any other flags the screen
        // adds.
        assertEquals(newStart, intent.getFlags() & newStart);
        // Home is built from the exact intent that was sent, and its greeting must end with the
        // saved name.
        MainActivity home = open(MainActivity.class, intent).get();
        TextView txtWelcome = home.findViewById(R.id.txtWelcome);
        assertTrue(txtWelcome.getText().toString().endsWith("Alice"));
    }

    @Test
    public void loginOpensHomeOnlyWithTheRightPassword() {
        new AppPreferences(app()).saveNewPassword("secret", "secret");
        Login login = start(Login.class);
        EditText passwordField = login.findViewById(R.id.passwordField);

        passwordField.setText("abc");
        click(login, R.id.btnLogin);
        // A three-character entry gets the same message as an empty one.
        assertToast(R.string.empty_password_message);

        passwordField.setText("wrong1");
        click(login, R.id.btnLogin);
        assertToast(R.string.incorrect_password);
        // A wrong password that is long enough keeps login open with its own message.
        assertFalse(login.isFinishing());

        passwordField.setText("secret");
        click(login, R.id.btnLogin);
        assertTrue(login.isFinishing());
        startedBy(login, MainActivity.class);
    }

    @Test
    public void aPlainStoredPasswordStillLogsInAndIsThenKeptHashed() {
        // Writes the preferences file directly, as a plain-text password would be stored,
        // bypassing AppPreferences when it saves.
        app().getSharedPreferences("preferences", 0).edit()
                .putBoolean("is_password_active", true).putString("password", "secret").commit();
        AppPreferences appPreferences = new AppPreferences(app());

        assertTrue(appPreferences.checkIfPasswordIsCorrect("secret"));
        // The first successful check rewrites the stored value into a form starting with
        // "pbkdf2$", so a plain value is converted the first time it is used.
        assertTrue(app().getSharedPreferences("preferences", 0).getString("password", "").startsWith("pbkdf2$"));
        // After the rewrite the same password still matches the new form, and a near miss with one
        // extra character does not.
        assertTrue(appPreferences.checkIfPasswordIsCorrect("secret"));
        assertFalse(appPreferences.checkIfPasswordIsCorrect("secret!"));
    }
}
