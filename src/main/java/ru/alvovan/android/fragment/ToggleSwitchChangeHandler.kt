/*
 * Handles a flip of the tunnel switch. It drives the first tunnel toward the requested state, then
 * sets the switch to the state actually reached rather than the one requested.
 */
package ru.alvovan.android.fragment

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.alvovan.android.Application
import ru.alvovan.android.util.JsonParser
import ru.alvovan.android.widget.ToggleSwitch
import backend.TunnelState

internal class ToggleSwitchChangeHandler(
    private val fragment: TunnelListFragment,
    private val checked: Boolean,
    private val toggleSwitch: ToggleSwitch?
) {
    suspend fun run() {
        try {
            toggle()
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { ToggleErrorHandler(fragment, toggleSwitch, checked).run() }
        } finally {
            fragment.updateUiState()
            withContext(Dispatchers.Main) { toggleSwitch?.isEnabled = true }
        }
    }

    private suspend fun toggle() {
        val tunnels = Application.tunnelManager.getTunnels()
        // With no tunnels, a jbom other than "default" (or a null main) requests VPN permission
        // and unchecks the switch; otherwise only a loading toast appears.
        if (tunnels.isEmpty()) {
            val main = JsonParser.main.value
            if (main?.jbom != "default") {
                fragment.requestVpnPermission()
                toggleSwitch?.setCheckedInternal(false)
            } else {
                Toast.makeText(fragment.requireContext(), "Загрузка...", Toast.LENGTH_LONG).show()
            }
            return
        }
        val tunnel = tunnels[0]
        // An invalid profile is recreated and the switch unchecked instead of toggling.
        if (!fragment.isVpnProfileValid()) {
            fragment.recreateVpnProfile()
            toggleSwitch?.setCheckedInternal(false)
            return
        }
        val resultState = fragment.toggleTunnelState(
            tunnel,
            if (checked) TunnelState.UP else TunnelState.DOWN
        )
        fragment.updateTrafficInfo(true)
        withContext(Dispatchers.Main) { toggleSwitch?.setCheckedInternal(resultState == TunnelState.UP) }
    }
}
