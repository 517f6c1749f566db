package ru.alvovan.android.activity

import androidx.appcompat.app.AppCompatActivity
import ru.alvovan.android.fragment.BaseFragment
import ru.alvovan.android.model.ObservableTunnel

/**
 * Holds the selected tunnel. A new selection is kept only when onSelectedTunnelChanged accepts it, and
 * is then passed on to the BaseFragments shown.
 */
abstract class BaseActivity : AppCompatActivity() {
    var selectedTunnel: ObservableTunnel? = null
        set(value) {
            val oldTunnel = field
            if (oldTunnel == value || !onSelectedTunnelChanged(oldTunnel, value)) return
            field = value
            supportFragmentManager.fragments.filterIsInstance<BaseFragment>()
                .forEach { it.onSelectedTunnelChanged(oldTunnel, value) }
        }

    abstract fun onSelectedTunnelChanged(oldTunnel: ObservableTunnel?, newTunnel: ObservableTunnel?): Boolean
}
