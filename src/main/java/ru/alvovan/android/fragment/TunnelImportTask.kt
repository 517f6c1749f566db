/*
 * Imports a tunnel from a config file, then returns the first tunnel held by the tunnel manager.
 */
package ru.alvovan.android.fragment

import android.util.Log
import java.io.File
import ru.alvovan.android.Application
import ru.alvovan.android.model.ObservableTunnel
import ru.alvovan.android.util.TunnelImporter

class TunnelImportTask(private val config: File) {
    suspend fun execute(): ObservableTunnel {
        // Import messages go only to the debug log and are not shown to the user.
        TunnelImporter.importTunnel(config) { message ->
            Log.d("acmetunnel/TunnelListFragment", "Tunnel import message: $message")
        }
        // Returns element 0 of the manager's list rather than a value from the import. An empty
        // list throws a plain Exception.
        return Application.tunnelManager.getTunnels().firstOrNull() ?: throw Exception("Не удалось создать туннель")
    }
}
