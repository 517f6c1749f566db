/*
 * Shows a short connection-error toast and sets the switch back to the opposite of the requested
 * state.
 */
package ru.alvovan.android.fragment

import android.widget.Toast
import ru.alvovan.android.widget.ToggleSwitch

class ToggleErrorHandler(
    private val fragment: TunnelListFragment,
    private val toggleSwitch: ToggleSwitch?,
    private val checked: Boolean
) {

    fun run() {
        Toast.makeText(fragment.context, "Ошибка соедиенения, попробуйте ещё!", Toast.LENGTH_SHORT).show()
        toggleSwitch?.setCheckedInternal(!checked)
    }
}
