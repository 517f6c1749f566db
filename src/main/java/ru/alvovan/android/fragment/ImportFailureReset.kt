/*
 * Tells the user in a short toast that a config import failed, then re-enables the switch and
 * unchecks it so another try can start.
 */
package ru.alvovan.android.fragment

import android.widget.Toast

class ImportFailureReset(private val fragment: TunnelListFragment, private val e: Exception) {
    fun execute() {
        Toast.makeText(
            fragment.context,
            "Ошибка при импорте конфигурации: ${e.message}",
            Toast.LENGTH_SHORT
        ).show()
        fragment._isSwitchEnabled.value = true
        // The safe calls skip unchecking when the fragment's binding is null.
        fragment.binding?.startSwitch?.isChecked = false
    }
}
