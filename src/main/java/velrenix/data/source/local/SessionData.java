/*
 * Wraps one private preferences file with a typed getter and setter per key. Every instance opens
 * the same file through the application context, so an instance made anywhere sees what another
 * one stored. Each setter commits on its own with apply, which updates memory at once and writes
 * to disk in the background, so a getter right after a setter already returns the new value.
 */
package velrenix.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in session, kept in SharedPreferences. RepositoryAuthImpl writes it after login,
 * ApiClientRefreshToken replaces the token.
 */
public class SessionData {
    private static final String PREFS = "velrenix_session";

    private SharedPreferences prefs;

    public SessionData(Context context) {
        // The application context is used, so an instance held past an activity does not keep that
        // activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Empty text is the default, so callers cannot tell an unset key from one stored as "".
     */
    private String get(String key) { return prefs.getString(key, ""); }
    /**
     * Each value gets its own edit, so a login that sets many keys issues many separate writes,
     * each visible at once.
     */
    private void put(String key, String value) { prefs.edit().putString(key, value).apply(); }
    private boolean flag(String key) { return prefs.getBoolean(key, false); }
    private void putFlag(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

    public String getIndexApi() { return get("index_api"); }
    public void setIndexApi(String value) { put("index_api", value); }
    public String getTokenApi() { return get("token_api"); }
    public void setTokenApi(String value) { put("token_api", value); }
    public String getUserApi() { return get("user_api"); }
    public void setUserApi(String value) { put("user_api", value); }
    public String getPassApi() { return get("pass_api"); }
    public void setPassApi(String value) { put("pass_api", value); }
    /**
     * Reads 0 when no login has stored an id.
     */
    public int getUserId() { return prefs.getInt("user_id", 0); }
    public void setUserId(int value) { prefs.edit().putInt("user_id", value).apply(); }

    public String getKeyCompany() { return get("key_company"); }
    public void setKeyCompany(String value) { put("key_company", value); }
    public String getKeyUser() { return get("key_user"); }
    public void setKeyUser(String value) { put("key_user", value); }
    public String getKeyPassword() { return get("key_password"); }
    public void setKeyPassword(String value) { put("key_password", value); }
    /**
     * RepositoryAuthImpl never writes this flag, so it reads false until something else sets it.
     */
    public boolean getSaveAccount() { return flag("save_account"); }
    public void setSaveAccount(boolean value) { putFlag("save_account", value); }

    /** "<es>;<en>" */
    public String getAppTitle() { return get("app_title"); }
    public void setAppTitle(String value) { put("app_title", value); }
    public String getUserName() { return get("user_name"); }
    public void setUserName(String value) { put("user_name", value); }
    public String getUserLastName() { return get("user_last_name"); }
    public void setUserLastName(String value) { put("user_last_name", value); }
    public String getUserEmail() { return get("user_email"); }
    public void setUserEmail(String value) { put("user_email", value); }
    public String getUserPhoneNumber() { return get("user_phone"); }
    public void setUserPhoneNumber(String value) { put("user_phone", value); }
    public String getExpirationDate() { return get("expiration_date"); }
    public void setExpirationDate(String value) { put("expiration_date", value); }
    /** Lower-case MD5 hex of the sending password, or "null" when none is assigned. */
    public String getCdi() { return prefs.getString("cdi", "null"); }
    public void setCdi(String value) { put("cdi", value); }

    /**
     * The module flags default to false, so before login, or after resetFactory, every module
     * reads as not allowed.
     */
    public boolean getAuthModuleCommand() { return flag("module_command"); }
    public void setAuthModuleCommand(boolean value) { putFlag("module_command", value); }
    public boolean getAuthModuleGetMovil() { return flag("module_get_movil"); }
    public void setAuthModuleGetMovil(boolean value) { putFlag("module_get_movil", value); }
    public boolean getAuthModuleHistory() { return flag("module_history"); }
    public void setAuthModuleHistory(boolean value) { putFlag("module_history", value); }
    public boolean getAuthModuleAlarms() { return flag("module_alarms"); }
    public void setAuthModuleAlarms(boolean value) { putFlag("module_alarms", value); }
    public boolean getAuthModuleMassiveCommands() { return flag("module_massive_commands"); }
    public void setAuthModuleMassiveCommands(boolean value) { putFlag("module_massive_commands", value); }
    public boolean getAuthModuleMcControl() { return flag("module_mc_control"); }
    public void setAuthModuleMcControl(boolean value) { putFlag("module_mc_control", value); }

    /** Forgets the whole session, the saved account included. */
    public void resetFactory() { prefs.edit().clear().apply(); }
}
