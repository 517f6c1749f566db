package ru.alvovan.android.fragment

import android.util.Log

import java.io.File

// from TunnelListFragment callback
internal fun onServerChangeFinally(config: File) {
    // Clean up the config file in the finally block
    if (config.exists() && !config.delete()) {
        // A failed delete is logged, not thrown; a missing file is accepted.
        Log.w(
            "alvovan/TunnelListFragment",
            "Failed to delete config file in finally block: ${config.absolutePath}",
        )
    }
}
