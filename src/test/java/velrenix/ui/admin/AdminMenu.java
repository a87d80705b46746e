/*
 * Starts AdminActivity directly, then idles the main looper so its preference fragment is
 * attached. It finds one entry by key and calls that entry's click listener, the same path a tap
 * takes. It returns the admin activity so the caller can read the intent the entry queued. Callers
 * log in first, as every test here does before tapping.
 */
package velrenix.ui.admin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.robolectric.RuntimeEnvironment;

import velrenix.AppRun;

/** Test helper: the admin menu as the logged-in user opens it, and a tap on one of its entries. */
public class AdminMenu {
    /** Taps the entry with this key; returns the admin screen, which asked to start the entry's screen. */
    public static AdminActivity tap(String key) {
        AdminActivity admin = AppRun.start(AdminActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdminActivity.class));
        // Without this idle the fragment is not yet in the fragment manager, and the lookup below
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        Preference entry = ((PreferenceFragment) admin.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
        // A disabled entry fails here instead of silently starting nothing.
        assertTrue(entry.isEnabled());
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        return admin;
    }
}
