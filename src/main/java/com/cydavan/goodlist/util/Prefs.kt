/*
 * Stores the app's session and login flags, user name and picture, token, sender, last-ad
 * timestamp and an update flag in one private SharedPreferences file. Each setter opens an editor,
 * writes one key and calls apply. The new value is visible to the next getter at once, while the
 * disk write happens in the background. Getters return false, 0 or an empty string for keys never
 * written. clearAllPref wipes every key in the file, including login state.
 */
package com.cydavan.goodlist.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Manages local Preferences
 */
object Prefs {

    /**
     * Name of the preferences file. Every method goes through getPrefs with this name, so all keys
     * live in one file.
     */
    private const val PREFS_KEY = "gl_prefs"

    //Store commonly used pref constants here

    private const val SESSION = "gl_session"
    private const val UNAME = "u_name"
    private const val UPIC = "u_pic"
    private const val LOGGED_IN = "logged_in"
    private const val LAST_AD_SEEN = "last_ad_seen"
    private const val TOKEN = "token"
    private const val SENDER = "sender"
    /**
     * Key for an update flag that reads false until setUpdate27 writes it.
     */
    private const val UPDATE_2_7 = "update_2_7"

    /**
     * MODE_PRIVATE limits the file to this app. The platform caches the instance per name, so
     * fetching it on every access is cheap.
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)
    }

    fun setSession(context: Context, value: Boolean) {
        val pref = getPrefs(context).edit()
        pref.putBoolean(SESSION, value)
        pref.apply()
    }

    fun getSession(context: Context): Boolean {
        return getPrefs(context).getBoolean(SESSION, false)
    }

    fun setLoggedInUser(context: Context, value: Boolean) {
        val pref = getPrefs(context).edit()
        pref.putBoolean(LOGGED_IN, value)
        pref.apply()
    }

    fun getLoggedInUser(context: Context): Boolean {
        return getPrefs(context).getBoolean(LOGGED_IN, false)
    }

    fun setUName(context: Context, value: String) {
        val pref = getPrefs(context).edit()
        pref.putString(UNAME, value)
        pref.apply()
    }

    fun getUname(context: Context): String {
        // getString returns a nullable type, and toString turns the result into a non-null String;
        // an unset key yields the empty default.
        return getPrefs(context).getString(UNAME, "").toString()
    }

    fun setLastAdSeen(context: Context, value: Long) {
        val pref = getPrefs(context).edit()
        pref.putLong(LAST_AD_SEEN, value)
        pref.apply()
    }

    fun getLastAdSeen(context: Context): Long {
        // A value of 0 means no ad time has been stored yet.
        return getPrefs(context).getLong(LAST_AD_SEEN, 0)
    }

    fun setUPic(context: Context, value: String) {
        val pref = getPrefs(context).edit()
        pref.putString(UPIC, value)
        pref.apply()
    }

    fun getUPic(context: Context): String {
        return getPrefs(context).getString(UPIC, "").toString()
    }

    fun setToken(context: Context, value: String) {
        val pref = getPrefs(context).edit()
        pref.putString(TOKEN, value)
        pref.apply()
    }

    fun getToken(context: Context): String {
        return getPrefs(context).getString(TOKEN, "").toString()
    }

    fun setSender(context: Context, value: String) {
        val pref = getPrefs(context).edit()
        pref.putString(SENDER, value)
        pref.apply()
    }

    fun getSender(context: Context): String {
        return getPrefs(context).getString(SENDER, "").toString()
    }

    fun setUpdate27(context: Context, value: Boolean) {
        val pref = getPrefs(context).edit()
        pref.putBoolean(UPDATE_2_7, value)
        pref.apply()
    }

    fun getUpdate27(context: Context): Boolean {
        return getPrefs(context).getBoolean(UPDATE_2_7, false)
    }

    /**
     * key must be the stored key text. The constants above are private, so callers pass the
     * literal text, and removing a missing key changes nothing.
     */
    fun clearPref(context: Context, key: String) {
        val pref = getPrefs(context).edit()
        pref.remove(key)
        pref.apply()
    }

    fun clearAllPref(context: Context) {
        val pref = getPrefs(context).edit()
        pref.clear()
        pref.apply()
    }
}
