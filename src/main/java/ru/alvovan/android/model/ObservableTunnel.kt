package ru.alvovan.android.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import backend.TunnelState
import com.wireguard.config.Config
import ru.alvovan.android.databinding.Keyed

/**
 * A tunnel known to the TunnelManager. Its name is its key in the tunnel list; state changes are
 * announced with property id 25, the id the list binding watches for tunnels[0].state.
 */
class ObservableTunnel internal constructor(
    private val manager: TunnelManager,
    val name: String,
    config: Config,
    state: TunnelState,
) : BaseObservable(), Keyed<String> {

    override fun getKey(): String = name

    @get:Bindable
    var state: TunnelState = state
        private set

    var config: Config = config
        internal set

    internal fun onStateChanged(state: TunnelState): TunnelState {
        if (state != this.state) {
            this.state = state
            notifyPropertyChanged(BR_STATE)
        }
        return state
    }

    /**
     * Returns the state the backend reached, which can differ from the one asked for.
     */
    suspend fun setStateAsync(state: TunnelState): TunnelState =
        if (state == this.state) state else manager.setTunnelState(this, state)

    suspend fun deleteAsync() = manager.delete(this)

    companion object {
        private const val BR_STATE = 25
    }
}
