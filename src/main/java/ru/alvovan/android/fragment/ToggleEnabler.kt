/*
 * Re-enables the toggle switch when run; a null switch is ignored.
 */
package ru.alvovan.android.fragment

import ru.alvovan.android.widget.ToggleSwitch

class ToggleEnabler(private val toggleSwitch: ToggleSwitch?) {

    fun run() {
        toggleSwitch?.isEnabled = true
    }
}
