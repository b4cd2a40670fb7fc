/*
 * Thin wrapper over one private SharedPreferences file, which is opened on every call.
 */
package com.lorsara.api.utils

import android.content.Context

/**
 * String values kept in the app's own preferences file.
 */
class SharedPrefUtils {
    fun saveData(context: Context, key: String, value: String?) {
        // apply writes to disk in the background, and a null value removes the key.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun getStringData(context: Context, key: String): String? {
        // Returns null when the key was never stored.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null)
    }

    companion object {
        const val PREFS_NAME = "app_preferences"
    }
}
