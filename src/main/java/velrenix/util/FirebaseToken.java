/*
 * Wraps one string entry in a private preferences file, so short-lived instances anywhere can
 * save, read or clear the current push token.
 */
package velrenix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push token, kept in SharedPreferences: FCM stores each new token here, logout deletes it.
 * Needs no FirebaseApp.
 */
public class FirebaseToken {

    private static final String PREFS = "velrenix_fcm";
    private static final String KEY_TOKEN = "token";

    private SharedPreferences prefs;

    public FirebaseToken(Context context) {
        // Uses the application context, so an instance never keeps an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setToken(String token) {
        // apply writes to disk in the background, yet a following getToken already sees the new
        // value in memory.
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * The stored token, or null when none has arrived yet.
     */
    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public void deleteToken() {
        prefs.edit().remove(KEY_TOKEN).apply();
    }
}
