package ru.alvovan.android.fragment

// from TunnelListFragment
internal fun recreateVpnProfileRequestPermission(fragment: TunnelListFragment) {
    // Request VPN permission
    fragment.requestVpnPermission()
}
