package ru.alvovan.android.fragment

import androidx.fragment.app.Fragment
import ru.alvovan.android.model.ObservableTunnel

/**
 * A fragment that BaseActivity tells when the selected tunnel changes.
 */
abstract class BaseFragment : Fragment() {
    open fun onSelectedTunnelChanged(oldTunnel: ObservableTunnel?, newTunnel: ObservableTunnel?) {
    }
}
