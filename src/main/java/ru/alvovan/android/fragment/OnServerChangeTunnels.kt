/*
 * Suspends until the application's tunnel manager returns its tunnels, then returns that sorted
 * observable list keyed by String.
 */
package ru.alvovan.android.fragment

import ru.alvovan.android.Application
import ru.alvovan.android.databinding.ObservableSortedKeyedArrayList
import ru.alvovan.android.model.ObservableTunnel

// from TunnelListFragment callback
internal suspend fun onServerChangeTunnels(): ObservableSortedKeyedArrayList<String, ObservableTunnel> {
    return Application.tunnelManager.getTunnels()
}
