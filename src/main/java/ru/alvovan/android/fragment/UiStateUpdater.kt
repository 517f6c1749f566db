/*
 * Checks the start switch only when a first tunnel exists and is UP, with the emptiness test
 * guarding the index. It then hands the list to the VPN status update.
 */
package ru.alvovan.android.fragment

import ru.alvovan.android.databinding.ObservableSortedKeyedArrayList
import ru.alvovan.android.model.ObservableTunnel
import backend.TunnelState

internal class UiStateUpdater(
    private val fragment: TunnelListFragment,
    private val tunnels: ObservableSortedKeyedArrayList<String, ObservableTunnel>
) {
    fun run() {
        fragment.binding?.startSwitch?.setCheckedInternal(
            tunnels.isNotEmpty() && tunnels[0].state == TunnelState.UP
        )
        fragment.updateVpnStatus(tunnels)
    }
}
