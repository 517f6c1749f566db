/*
 * Sets a tunnel's state through the tunnel manager and returns the resulting state. On any
 * exception it shows the error toast on the main thread and returns the tunnel's current state
 * instead.
 */
package ru.alvovan.android.fragment

import ru.alvovan.android.Application
import ru.alvovan.android.model.ObservableTunnel
import backend.TunnelState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TunnelStateToggler(
    private val tunnel: ObservableTunnel,
    private val newState: TunnelState,
    private val fragment: TunnelListFragment
) {
    suspend fun run(): TunnelState = try {
        Application.tunnelManager.setTunnelState(tunnel, newState)
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { ToggleErrorToast(fragment, e).run() }
        tunnel.state
    }
}
