/*
 * Wraps a fragment as a function that always returns that same instance.
 */
package ru.alvovan.android.fragment

import androidx.fragment.app.Fragment

internal class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
