/*
 * Wraps one private SharedPreferences file that holds the app's settings: a first-run flag, the
 * user name, password state, task counters, the sort option and a pinned flag per list. Every
 * write goes through the single Editor made in the constructor and ends with apply, so values are
 * saved in the background. Passwords are stored as a PBKDF2 digest with a random salt. A check
 * against a stored value without the hash prefix re-saves it in hashed form when it matches. The
 * class also holds date formatting and a fade LayoutTransition.
 */
package com.jalranix.ahmedkh.achiever;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A class for some functions that used more than one time in the app
 */
@SuppressWarnings("WeakerAccess")
public class AppPreferences {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;

    private static final String PREFERENCES_NAME = "preferences";
    private static final String IS_FIRST_RUN = "first_time";
    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    private static final String NUM_OF_CREATED_TASKS_KEY = "num_of_created_tasks";
    private static final String NUM_OF_COMPLETED_TASKS_KEY = "num_of_completed_tasks";
    private static final String IS_PASSWORD_ACTIVE_KEY = "is_password_active";
    private static final String SORT_OPTIONS_KEY = "sort_option";
    /**
     * A stored password is text of the form pbkdf2$, then the Base64 salt, then $, then the Base64
     * hash. passwordMatches relies on this prefix and on exactly one more $ separator, and Base64
     * output never contains $, so the split is unambiguous.
     */
    private static final String PASSWORD_HASH_PREFIX = "pbkdf2$";
    /**
     * PBKDF2WithHmacSHA1 with 10000 rounds yields a 256-bit (32-byte) digest from a 16-byte salt.
     */
    private static final int PASSWORD_HASH_ITERATIONS = 10000;
    private static final int PASSWORD_HASH_BITS = 256;
    private static final int PASSWORD_SALT_BYTES = 16;

    public AppPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Reads true until setFirstRunBoolean has stored false.
     */
    boolean isItFirstRun() {
        return preferences.getBoolean(IS_FIRST_RUN, true);
    }

    void setFirstRunBoolean() {
        editor.putBoolean(IS_FIRST_RUN, false);
        editor.apply();
    }

    /**
     * A missing or empty stored name falls back to the empty_name string resource, so callers
     * never get null.
     */
    String loadSavedUsername() {
        String currentName;
        currentName = preferences.getString(USERNAME_KEY, null);

        if (TextUtils.isEmpty(currentName)) {
            Log.e("loadSavedUsername", "The current name = NOT FOUND");
            currentName = context.getResources().getString(R.string.empty_name);
        } else {
            Log.e("loadSavedUsername", "The current name = " + currentName);
        }

        return currentName;
    }

    String getNumOfCreatedTasks() {
        int numOfCreatedTasks;
        numOfCreatedTasks = preferences.getInt(NUM_OF_CREATED_TASKS_KEY, 0);
        return String.valueOf(numOfCreatedTasks);
    }

    String getNumOfCompletedTasks() {
        int numOfCompletedTasks = preferences.getInt(NUM_OF_COMPLETED_TASKS_KEY, 0);
        return String.valueOf(numOfCompletedTasks);
    }
    /**
     * Reads the same stored value as getNumOfCompletedTasks but returns it as an int instead of
     * text; both default to 0.
     */
    int getNumOfCompletedTasksInt() {
        int numOfCompletedTasks = preferences.getInt(NUM_OF_COMPLETED_TASKS_KEY, 0);
        return numOfCompletedTasks;
    }

    public void increaseTheNumOfCreatedTasks() {
        int numOfCreatedTasks;
        numOfCreatedTasks = preferences.getInt(NUM_OF_CREATED_TASKS_KEY, 0);
        numOfCreatedTasks = numOfCreatedTasks + 1;
        editor.putInt(NUM_OF_CREATED_TASKS_KEY, numOfCreatedTasks);
        editor.apply();
    }

    /**
     * Adds increaseBy to the stored count. A negative argument lowers it, and nothing keeps the
     * result at or above 0.
     */
    void increaseTheNumOfCompletedTasks(int increaseBy) {
        int numOfCompletedTasks;
        numOfCompletedTasks = preferences.getInt(NUM_OF_COMPLETED_TASKS_KEY, 0);
        numOfCompletedTasks = numOfCompletedTasks + increaseBy;
        editor.putInt(NUM_OF_COMPLETED_TASKS_KEY, numOfCompletedTasks);
        editor.apply();
    }

    /**
     * Accepts only names of 3 to 9 characters: abc is saved, while ab and abcdefghij are refused
     * with a toast. An empty or null name gets its own toast. Returns whether the name was stored.
     */
    boolean saveUsername(String username) {
        boolean isSaved = false;
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, R.string.empty_name_field_message, Toast.LENGTH_SHORT).show();
        } else {
            if (username.length() < 10 && username.length() > 2) {
                editor.putString(USERNAME_KEY, username);
                editor.apply();
                Log.e("saveUsername", username + " saved as the new name.");
                isSaved = true;
            } else {
                Toast.makeText(context, R.string.long_name_field_message, Toast.LENGTH_SHORT).show();
            }
        }
        return isSaved;
    }

    /**
     * Both entries must be non-empty, longer than 3 characters and equal; each failed check shows
     * its own toast and returns false. On success the active flag and a fresh salted hash are
     * written in one apply, so the stored hash differs each time even for the same password.
     */
    boolean saveNewPassword(String password, String re_password) {
        boolean isSaved = false;
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(re_password)) {
            if (password.length() > 3 && re_password.length() > 3) {
                if (!TextUtils.equals(password, re_password)) {
                    Toast.makeText(context, R.string.passwords_dont_match, Toast.LENGTH_LONG).show();
                } else {
                    editor.putBoolean(IS_PASSWORD_ACTIVE_KEY, true);
                    editor.putString(PASSWORD_KEY, createPasswordHash(password));
                    editor.apply();
                    Log.e("saveNewPassword", "The new password saved correctly.");
                    isSaved = true;
                }
            } else {
                Toast.makeText(context, R.string.too_short_pass_message, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, R.string.invalid_password, Toast.LENGTH_SHORT).show();
        }
        return isSaved;
    }

    private String getSavedPassword() {
        return preferences.getString(PASSWORD_KEY, null);
    }

    /**
     * Security exceptions are rethrown unchecked, so a device lacking the algorithm makes callers
     * fail at run time instead of returning false.
     */
    private byte[] derivePasswordHash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt,
                    PASSWORD_HASH_ITERATIONS, PASSWORD_HASH_BITS);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new random salt on each call means two saves of the same password store different strings,
     * so verification needs the salt kept inside the stored text.
     */
    private String createPasswordHash(String password) {
        byte[] salt = new byte[PASSWORD_SALT_BYTES];
        new SecureRandom().nextBytes(salt);
        byte[] hash = derivePasswordHash(password, salt);
        return PASSWORD_HASH_PREFIX + Base64.encodeToString(salt, Base64.NO_WRAP)
                + "$" + Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * Returns false when nothing is stored. A prefixed value is split into salt and hash, the
     * entered password is derived again with that salt, and the two digests are compared; text
     * with other than two parts or invalid Base64 counts as a mismatch. A value without the prefix
     * is compared as plain text and, on a match, replaced with a hashed form, so this check can
     * write to the preferences.
     */
    private boolean passwordMatches(String enteredPassword) {
        String saved = getSavedPassword();
        if (saved == null) {
            return false;
        }
        if (saved.startsWith(PASSWORD_HASH_PREFIX)) {
            String[] parts = saved.substring(PASSWORD_HASH_PREFIX.length()).split("\\$");
            if (parts.length != 2) {
                return false;
            }
            try {
                byte[] salt = Base64.decode(parts[0], Base64.NO_WRAP);
                byte[] expected = Base64.decode(parts[1], Base64.NO_WRAP);
                return MessageDigest.isEqual(expected, derivePasswordHash(enteredPassword, salt));
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        if (TextUtils.equals(enteredPassword, saved)) {
            editor.putString(PASSWORD_KEY, createPasswordHash(enteredPassword));
            editor.apply();
            return true;
        }
        return false;
    }

    void disablePassword() {
        editor.putBoolean(IS_PASSWORD_ACTIVE_KEY, false);
        // Putting null removes the key, so getSavedPassword returns null afterwards and
        // passwordMatches returns false.
        editor.putString(PASSWORD_KEY, null);
        editor.apply();
        Log.e("disablePassword", "Password disabled.");
    }

    boolean checkIfPasswordIsCorrect(String enteredPassword) {
        boolean isCorrect = false;

        // Entries of 3 characters or fewer are refused before any hashing, matching the minimum
        // length saveNewPassword enforces.
        if (!TextUtils.isEmpty(enteredPassword) && enteredPassword.length() > 3) {
            if (!passwordMatches(enteredPassword)) {
                Toast.makeText(context, R.string.incorrect_password, Toast.LENGTH_LONG).show();
                Log.e("checkPassword", "Entered password is incorrect");
            } else {
                Log.e("checkPassword", "Entered password is correct");
                isCorrect = true;
            }
        } else {
            Toast.makeText(context, R.string.empty_password_message, Toast.LENGTH_LONG).show();
            Log.e("checkPassword", "Entered password is incorrect");
        }
        return isCorrect;
    }

    boolean checkIfThereIsAPassword() {
        return preferences.getBoolean(IS_PASSWORD_ACTIVE_KEY, false);
    }


    /**
     * SimpleDateFormat uses the default locale and time zone: two-digit day, full month name and
     * four-digit year, then 12-hour time with AM or PM.
     */
    String formatReminderDate(Calendar calendar) {
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy, hh:mm a");
        return df.format(calendar.getTime());
    }

    public String getFormattedDate(long dateInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMillis);
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
        return df.format(calendar.getTime());
    }
    public String getFormattedTime(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        return df.format(calendar.getTime());
    }

    /**
     * Returns two strings in order: the weekday name, then the day with the full month name.
     */
    String[] getTodayDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEEE");
        String formattedDay = df.format(c.getTime());
        SimpleDateFormat df1 = new SimpleDateFormat("dd MMMM");
        String formattedDate = df1.format(c.getTime());
        String[] formattedDateArray = {formattedDay, formattedDate};
        return formattedDateArray;
    }

    public LayoutTransition customOnLayoutChangesAnimation() {
        // The animators get a null target because LayoutTransition sets each child view as the
        // target when it runs them; both fades last 100 ms.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);
        fadeOut.setDuration(100);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f);
        fadeIn.setDuration(100);

        LayoutTransition itemLayoutTransition = new LayoutTransition();
        itemLayoutTransition.setAnimator(LayoutTransition.APPEARING, fadeIn);
        itemLayoutTransition.setAnimator(LayoutTransition.DISAPPEARING, fadeOut);
        itemLayoutTransition.setDuration(100);

        return itemLayoutTransition;
    }
    public void setSortByOptions(int sortBy){

        editor.putInt(SORT_OPTIONS_KEY, sortBy);
        editor.apply();
    }
    /**
     * Returns 0 when no sort option has been saved.
     */
    public int getSortByOptions(){
        return preferences.getInt(SORT_OPTIONS_KEY,0);
    }
    /**
     * The list's table name itself is the key, in the same file as the fixed keys above. Unpinned
     * and never-pinned lists both read as false.
     */
    void pinNotification(String table_name){
        editor.putBoolean(table_name, true);
        editor.apply();
    }
    void unpinNotification(String table_name){
        editor.putBoolean(table_name, false);
        editor.apply();
    }
    public boolean isThisListPinned(String table_name){
        return preferences.getBoolean(table_name,false);
    }
}
