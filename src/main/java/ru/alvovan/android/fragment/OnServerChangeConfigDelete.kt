/*
 * Removes a config file if it exists; when deletion fails, it logs a warning and returns normally.
 */
package ru.alvovan.android.fragment

import android.util.Log

import java.io.File

// from TunnelListFragment callback
internal fun onServerChangeConfigDelete(config: File) {
    if (config.exists() && !config.delete()) {
        Log.w(
            "alvovan/TunnelListFragment",
            "Failed to delete config file: ${config.absolutePath}",
        )
    }
}
