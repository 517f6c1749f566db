/*
 * A suspending step that asks the fragment to bring the given tunnel to the UP state and returns
 * what that toggle returns.
 */
package ru.alvovan.android.fragment

import ru.alvovan.android.model.ObservableTunnel
import backend.TunnelState

class ServerChangeToggleUp(private val fragment: TunnelListFragment, private val tunnel: ObservableTunnel) {
    suspend fun execute() = fragment.toggleTunnelState(tunnel, TunnelState.UP)
}
