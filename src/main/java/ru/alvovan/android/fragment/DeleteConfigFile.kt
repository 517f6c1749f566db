/*
 * Removes the config file if it exists. A failed delete is only logged as a warning and is never
 * thrown.
 */
package ru.alvovan.android.fragment

import android.util.Log
import java.io.File

class DeleteConfigFile(private val config: File) {
    fun execute() {
        if (config.exists()) {
            if (!config.delete()) {
                Log.w("acmetunnel/TunnelListFragment", "Failed to delete config file: ${config.absolutePath}" )
            }
        }
    }
}
