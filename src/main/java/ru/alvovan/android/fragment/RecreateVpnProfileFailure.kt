/*
 * Shows a long toast when recreating the VPN profile fails, then unchecks the start switch and
 * resets the view model's VPN status.
 */
package ru.alvovan.android.fragment

import android.widget.Toast

// from TunnelListFragment
internal fun recreateVpnProfileFailure(fragment: TunnelListFragment, e: Exception) {
    Toast.makeText(
        fragment.context,
        "Ошибка при пересоздании VPN профиля: ${e.message}",
        Toast.LENGTH_LONG,
    ).show()
    fragment.binding?.startSwitch?.isChecked = false
    fragment.viewModel.resetVpnStatus()
}
