/*
 * Holds one action that disables the fragment's app functionality when run.
 */
package ru.alvovan.android.fragment

class LostNetworkTask(private val fragment: TunnelListFragment) {

    fun run() {
        fragment.disableAppFunctionality()
    }
}
