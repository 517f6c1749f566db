/*
 * Shows a short toast that the VPN profile was removed, unchecks the start switch and resets the
 * view model's VPN status.
 */
package ru.alvovan.android.fragment

import android.widget.Toast

// from TunnelListFragment
internal fun recreateVpnProfileRemoved(fragment: TunnelListFragment) {
    Toast.makeText(
        fragment.context,
        "VPN профиль был удален. Пересоздаем...",
        Toast.LENGTH_SHORT,
    ).show()
    fragment.binding?.startSwitch?.isChecked = false
    fragment.viewModel.resetVpnStatus()
}
