/*
 * Resets the VPN status through the fragment's view model.
 */
package ru.alvovan.android.fragment

class ResetVpnStatusTask(private val fragment: TunnelListFragment) {
    fun execute() {
        fragment.viewModel.resetVpnStatus()
    }
}
