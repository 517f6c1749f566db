package ru.alvovan.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import backend.StatefulBackend
import kotlinx.coroutines.launch
import ru.alvovan.android.util.applicationScope

class BootShutdownReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // An intent with no action has nothing to dispatch on, so it is dropped before any work
        // starts.
        val action = intent.action ?: return
        // The save or restore runs in a coroutine; goAsync keeps the broadcast, and so the process,
        // alive until it has finished.
        val pendingResult = goAsync()
        applicationScope.launch {
            // Only this backend needs its state saved and restored across reboots
            if (Application.getBackend() !is StatefulBackend) return@launch
            val manager = Application.tunnelManager
            when (action) {
                Intent.ACTION_BOOT_COMPLETED -> {
                    Log.i(TAG, "Broadcast receiver restoring state (boot)")
                    manager.restoreState(false)
                }
                Intent.ACTION_SHUTDOWN -> {
                    Log.i(TAG, "Broadcast receiver saving state (shutdown)")
                    manager.saveState()
                }
            }
        }.invokeOnCompletion { pendingResult.finish() }
    }

    companion object {
        private const val TAG = "Acmenet/BootShutdownReceiver"
    }
}
