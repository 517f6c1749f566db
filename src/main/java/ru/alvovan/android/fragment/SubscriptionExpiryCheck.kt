/*
 * When tunnels exist but no key is available, deletes the first tunnel, refreshes the fragment's
 * UI and shows a long toast saying the subscription has ended.
 */
package ru.alvovan.android.fragment

import android.widget.Toast
import ru.alvovan.android.Application

class SubscriptionExpiryCheck(private val fragment: TunnelListFragment, private val availableKey: Boolean) {
    suspend fun execute() {
        val tunnels = Application.tunnelManager.getTunnels()
        // Nothing happens if the list is empty or availableKey is true. Only index 0 is deleted,
        // so any other tunnels remain.
        if (tunnels.isNotEmpty() && !availableKey) {
            val tunnel = tunnels[0]
            tunnel.deleteAsync()
            fragment.updateUiState()
            Toast.makeText(fragment.requireContext(), "Подписка закончилась!", Toast.LENGTH_LONG).show()
        }
    }
}
