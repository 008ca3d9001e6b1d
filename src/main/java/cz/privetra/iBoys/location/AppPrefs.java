/*
 * Wraps one shared-preferences file that holds the session id, user id, stored login and two
 * location flags. Each setter commits synchronously and returns this, so calls chain, as clear
 * does. Getters return null or false when a key was never written. The has methods only check the
 * stored string for null.
 */
package cz.privetra.iBoys.location;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {

    private final SharedPreferences prefs;

    public AppPrefs(final Context context) {
        // Multi-process mode makes the file be re-read when another process of the app has changed
        // it.
        prefs = context.getSharedPreferences("iBoys", Context.MODE_MULTI_PROCESS);
    }

    public String getSid() {
        return prefs.getString("SID", null);
    }

    public AppPrefs setSid(final String value) {
        // commit writes before returning, so the next read sees the value; putting null removes
        // the key, so hasSid then returns false.
        prefs.edit().putString("SID", value).commit();

        return this;
    }

    public boolean hasSid() {
        return getSid() != null;
    }

    public String getUsername() {
        return prefs.getString("username", null);
    }

    public AppPrefs setUsername(final String value) {
        prefs.edit().putString("username", value).commit();

        return this;
    }

    public String getPassword() {
        return prefs.getString("password", null);
    }

    public AppPrefs setPassword(final String value) {
        prefs.edit().putString("password", value).commit();

        return this;
    }

    public boolean isRemember() {
        return prefs.getBoolean("remember", false);
    }

    public AppPrefs setRemember(final boolean value) {
        prefs.edit().putBoolean("remember", value).commit();

        return this;
    }

    public boolean isShowOnMap() {
        return prefs.getBoolean("showOnMap", false);
    }

    public AppPrefs setShowOnMap(final boolean value) {
        prefs.edit().putBoolean("showOnMap", value).commit();

        return this;
    }

    // Clears the session; when fully is set, the stored login is cleared too.
    public void clear(final boolean fully) {
        // Each chained setter does its own separate commit; passing null for SID and UID removes
        // those keys, which makes hasSid and hasUid false.
        setAutoUpdateLocation(false).setShowOnMap(false).setSid(null).setUid(null);

        if (fully) {
            // Only a full clear also drops the remembered username and password and resets the
            // remember flag.
            setRemember(false).setUsername(null).setPassword(null);
        }
    }

    public boolean isAutoUpdateLocation() {
        return prefs.getBoolean("autoUpdateLocation", false);
    }

    public AppPrefs setAutoUpdateLocation(final boolean isAutoUpdateLocation) {
        prefs.edit().putBoolean("autoUpdateLocation", isAutoUpdateLocation).commit();

        return this;
    }

    public String getUid() {
        return prefs.getString("UID", null);
    }

    public AppPrefs setUid(final String value) {
        prefs.edit().putString("UID", value).commit();

        return this;
    }

    public boolean hasUid() {
        return getUid() != null;
    }

}
