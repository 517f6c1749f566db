/*
 * Deletes the config file if it exists. When delete returns false, a warning that names the
 * finally block is logged and nothing is thrown.
 */
package ru.alvovan.android.fragment

import android.util.Log
import java.io.File

class DeleteConfigFileInFinally(private val config: File) {
    fun execute() {
        if (config.exists()) {
            if (!config.delete()) {
                Log.w("acmetunnel/TunnelListFragment", "Failed to delete config file in finally block: ${config.absolutePath}")
            }
        }
    }
}
