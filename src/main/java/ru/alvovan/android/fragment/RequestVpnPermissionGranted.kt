package ru.alvovan.android.fragment

// from TunnelListFragment suspend callback
internal suspend fun requestVpnPermissionGranted(fragment: TunnelListFragment) {
    // Runs in the caller's coroutine and returns once the fragment's continuation returns.
    fragment.continueWithVpnPermissionGranted()
}
