/*
 * Sets the switch checked exactly when the tunnel state is the UP constant, compared by identity.
 */
package ru.alvovan.android.fragment

import ru.alvovan.android.widget.ToggleSwitch
import backend.TunnelState

class ToggleStateApplier(private val toggleSwitch: ToggleSwitch?, private val result: TunnelState) {

    fun run() {
        toggleSwitch?.setCheckedInternal(result === TunnelState.UP)
    }
}
