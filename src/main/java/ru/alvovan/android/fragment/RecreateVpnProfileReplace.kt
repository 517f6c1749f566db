/*
 * Deletes the first tunnel in the manager's sorted list; an empty list leaves everything
 * unchanged.
 */
package ru.alvovan.android.fragment

import ru.alvovan.android.Application

// from TunnelListFragment
internal suspend fun recreateVpnProfileReplace() {
    val tunnels = Application.tunnelManager.getTunnels()
    if (tunnels.isNotEmpty()) {
        val tunnel = tunnels[0]
        Application.tunnelManager.delete(tunnel)
    }
}
