/*
 * Reports a failed config import to the user in a short toast, then re-enables and unchecks the
 * start switch.
 */
package ru.alvovan.android.fragment

import android.widget.Toast

// from TunnelListFragment callback
internal fun onServerChangeFailure(fragment: TunnelListFragment, e: Exception) {
    Toast.makeText(
        fragment.context,
        "Ошибка при импорте конфигурации: ${e.message}",
        Toast.LENGTH_SHORT,
    ).show()
    // Reset switch on error
    fragment._isSwitchEnabled.value = true
    // Skipped when the binding or its switch is null.
    fragment.binding?.startSwitch?.isChecked = false
}
