package ru.alvovan.android.model

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import backend.StatefulBackend
import backend.TunnelState
import com.wireguard.config.Config
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.alvovan.android.databinding.ObservableSortedKeyedArrayList

/**
 * Keeps every tunnel's config as a wg-quick text file under filesDir/tunnels, so tunnels survive a
 * restart, and changes their states through the backend. The list is read from disk once, on first use.
 */
class TunnelManager(context: Context, private val backend: StatefulBackend) {
    private val configDir = File(context.filesDir, "tunnels")
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    private val tunnelList: ObservableSortedKeyedArrayList<String, ObservableTunnel> by lazy {
        ObservableSortedKeyedArrayList<String, ObservableTunnel>(String.CASE_INSENSITIVE_ORDER).also { list ->
            configDir.listFiles { file -> file.name.endsWith(SUFFIX) }?.forEach { file ->
                val name = file.name.removeSuffix(SUFFIX)
                try {
                    val config = file.inputStream().use { Config.parse(it) }
                    list.add(ObservableTunnel(this, name, config, backend.getState(name)))
                } catch (e: Exception) {
                    Log.e(TAG, "Unable to load tunnel $name", e)
                }
            }
        }
    }

    suspend fun getTunnels(): ObservableSortedKeyedArrayList<String, ObservableTunnel> =
        withContext(Dispatchers.IO) { tunnelList }

    /**
     * A tunnel of the same name gets the new config, so a fresh key replaces the one stored before.
     */
    suspend fun create(name: String, config: Config): ObservableTunnel = withContext(Dispatchers.IO) {
        require(NAME.matches(name)) { "Недопустимое имя туннеля: $name" }
        val list = getTunnels()
        list.get(name)?.let { return@withContext it.also { setTunnelConfig(it, config) } }
        save(name, config)
        ObservableTunnel(this@TunnelManager, name, config, TunnelState.DOWN).also { list.add(it) }
    }

    suspend fun delete(tunnel: ObservableTunnel) = withContext(Dispatchers.IO) {
        if (tunnel.state == TunnelState.UP) setTunnelState(tunnel, TunnelState.DOWN)
        File(configDir, tunnel.name + SUFFIX).delete()
        getTunnels().remove(tunnel)
        Unit
    }

    suspend fun setTunnelState(tunnel: ObservableTunnel, state: TunnelState): TunnelState =
        withContext(Dispatchers.IO) {
            tunnel.onStateChanged(backend.setState(tunnel.name, state, tunnel.config))
        }

    /**
     * Stores an edited config; a tunnel that is up is brought up again with it.
     */
    suspend fun setTunnelConfig(tunnel: ObservableTunnel, config: Config): Config = withContext(Dispatchers.IO) {
        save(tunnel.name, config)
        tunnel.config = config
        if (tunnel.state == TunnelState.UP) backend.setState(tunnel.name, TunnelState.UP, config)
        config
    }

    /**
     * Remembers which tunnels are up, for restoreState after a reboot.
     */
    suspend fun saveState() {
        val up = getTunnels().filter { it.state == TunnelState.UP }.map { it.name }.toSet()
        preferences.edit().putStringSet(KEY_ENABLED, up).apply()
    }

    /**
     * Brings the saved tunnels up again; unless forced, only when the restore-on-boot setting is on.
     */
    suspend fun restoreState(force: Boolean) {
        if (!force && !preferences.getBoolean(KEY_RESTORE_ON_BOOT, false)) return
        val enabled = preferences.getStringSet(KEY_ENABLED, emptySet()) ?: emptySet()
        getTunnels().filter { it.name in enabled }.forEach { setTunnelState(it, TunnelState.UP) }
    }

    private fun save(name: String, config: Config) {
        configDir.mkdirs()
        File(configDir, name + SUFFIX).writeText(config.toWgQuickString())
    }

    companion object {
        private const val TAG = "alvovan/TunnelManager"
        private const val SUFFIX = ".conf"
        private const val KEY_ENABLED = "enabled_configs"
        private const val KEY_RESTORE_ON_BOOT = "restore_on_boot"
        private val NAME = Regex("[a-zA-Z0-9_=+.-]{1,15}")
    }
}
