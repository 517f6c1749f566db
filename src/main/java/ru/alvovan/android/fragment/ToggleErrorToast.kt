/*
 * Shows a short toast with the exception message after a failed tunnel state change.
 */
package ru.alvovan.android.fragment

import android.widget.Toast

internal class ToggleErrorToast(private val fragment: TunnelListFragment, private val e: Exception) {
    fun run() {
        Toast.makeText(
            fragment.context,
            "Ошибка изменения состояния туннеля: ${e.message}",
            Toast.LENGTH_SHORT
        ).show()
    }
}
