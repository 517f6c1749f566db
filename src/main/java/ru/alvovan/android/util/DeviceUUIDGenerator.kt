package ru.alvovan.android.util

import android.content.Context
import java.util.UUID

/**
 * One random UUID per install: made on first use and kept in preferences after that.
 */
class DeviceUUIDGenerator(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun getDeviceUUID(): String = synchronized(DeviceUUIDGenerator::class.java) {
        preferences.getString(KEY_UUID, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(KEY_UUID, it).commit()
        }
    }

    companion object {
        private const val PREFERENCES = "device"
        private const val KEY_UUID = "device_uuid"
    }
}
