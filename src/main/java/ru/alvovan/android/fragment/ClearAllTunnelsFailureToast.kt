/*
 * Shows a long toast saying the tunnels could not be deleted, with the exception's message
 * appended.
 */
package ru.alvovan.android.fragment

import android.widget.Toast

class ClearAllTunnelsFailureToast(private val fragment: TunnelListFragment, private val e: Exception) {
    fun execute() {
        Toast.makeText(fragment.requireContext(), "Can't delete tunnels: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
