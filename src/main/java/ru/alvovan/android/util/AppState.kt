/*
 * Persists a single registered flag in the app_state preferences file; init must run before either
 * accessor.
 */
package ru.alvovan.android.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Whether the device is registered with the service, kept in preferences across restarts.
 */
object AppState {
    private const val PREFERENCES = "app_state"
    private const val KEY_REGISTERED = "registered"
    /**
     * It is set by init, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }

    fun isRegistered(): Boolean = preferences.getBoolean(KEY_REGISTERED, false)

    fun setRegistered(registered: Boolean) {
        preferences.edit().putBoolean(KEY_REGISTERED, registered).apply()
    }
}
