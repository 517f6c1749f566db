/*
 * Edits one tunnel's config as text through a ConfigProxy and stores it on save. onCreate takes
 * the tunnel from the activity's selection. It restores the proxy from the saved state if one is
 * there, which keeps unsaved edits, and otherwise builds it from the tunnel's config. When the
 * view is created, showConfig fills each EditText once and attaches a listener that writes every
 * later change into the proxy, so the proxy, not the views, holds the edits. save resolves the
 * proxy into a Config, finds the tunnel, by name if needed, and passes the result to
 * TunnelManager.setTunnelConfig before popping this screen.
 */
package ru.alvovan.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.os.BundleCompat
import androidx.core.view.MenuProvider
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.wireguard.config.BadConfigException
import com.wireguard.config.Config
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import ru.alvovan.android.Application
import ru.alvovan.android.R
import ru.alvovan.android.activity.BaseActivity
import ru.alvovan.android.model.ObservableTunnel
import ru.alvovan.android.viewmodel.ConfigProxy
import ru.alvovan.android.viewmodel.PeerProxy

/**
 * Edits the selected tunnel's config through a ConfigProxy, which is kept in the saved state so the
 * edits survive recreation. Save resolves the proxy and stores the result through the TunnelManager;
 * a value that does not parse shows its error and nothing is stored.
 */
class TunnelEditorFragment : BaseFragment() {
    /**
     * This is null after recreation or when nothing was selected; save then finds the tunnel by
     * tunnelName.
     */
    private var tunnel: ObservableTunnel? = null
    /** Kept in the saved state: the activity forgets its selection when it is recreated. */
    private var tunnelName: String? = null
    /**
     * This stays null when there is neither a saved proxy nor a selection; showConfig, the
     * add-peer button and save then do nothing until onSelectedTunnelChanged supplies one.
     */
    private var configProxy: ConfigProxy? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tunnel = (activity as? BaseActivity)?.selectedTunnel
        // The live selection takes precedence over the name saved before recreation.
        tunnelName = tunnel?.name ?: savedInstanceState?.getString(KEY_TUNNEL_NAME)
        // The saved proxy is tried first, so a recreated editor shows the user's unsaved text
        // rather than the stored config.
        configProxy = savedInstanceState?.let { BundleCompat.getParcelable(it, KEY_CONFIG, ConfigProxy::class.java) }
            ?: tunnel?.let { ConfigProxy(it.config) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tunnel_editor_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MainActivity returns false for menu_action_save, so the item reaches this provider.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.config_editor, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Other items return false, so they stay with the activity.
                if (menuItem.itemId != R.id.menu_action_save) return false
                save()
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
        view.findViewById<Button>(R.id.add_peer_button).setOnClickListener {
            val proxy = configProxy ?: return@setOnClickListener
            // addPeer adds an empty peer to the proxy, and its row is bound like the existing
            // ones.
            addPeerRow(proxy.addPeer())
        }
        // Without a proxy this returns at once; onSelectedTunnelChanged calls it again once a
        // tunnel arrives.
        showConfig()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TUNNEL_NAME, tunnelName)
        configProxy?.let { outState.putParcelable(KEY_CONFIG, it) }
    }

    /**
     * MainActivity pops the editor when another tunnel is selected, so this only matters when the
     * selection arrives after the editor was created without one.
     */
    override fun onSelectedTunnelChanged(oldTunnel: ObservableTunnel?, newTunnel: ObservableTunnel?) {
        // Only an editor still without a tunnel adopts the new one, and only once.
        if (tunnel != null || newTunnel == null) return
        tunnel = newTunnel
        tunnelName = newTunnel.name
        // A proxy restored from saved state already holds the edits, so only the name field is
        // refreshed instead of rebuilding the form.
        if (configProxy == null) {
            configProxy = ConfigProxy(newTunnel.config)
            showConfig()
        } else {
            view?.findViewById<EditText>(R.id.interface_name_text)?.setText(newTunnel.name)
        }
    }

    /** Fills the fields from the proxy and from then on writes every change back into it. */
    private fun showConfig() {
        val view = view ?: return
        val proxy = configProxy ?: return
        // The name field is filled from tunnelName, and no listener is attached to it here.
        view.findViewById<EditText>(R.id.interface_name_text).setText(tunnelName ?: "")
        // The backticks are needed because interface is a Kotlin keyword.
        val iface = proxy.`interface`
        bindField(view, R.id.private_key_text, iface.privateKey) { iface.privateKey = it }
        bindField(view, R.id.addresses_label_text, iface.addresses) { iface.addresses = it }
        bindField(view, R.id.dns_servers_text, iface.dnsServers) { iface.dnsServers = it }
        // Numbers such as the port and MTU are held as text here and are only parsed by resolve on
        // save.
        bindField(view, R.id.listen_port_text, iface.listenPort) { iface.listenPort = it }
        bindField(view, R.id.mtu_text, iface.mtu) { iface.mtu = it }
        proxy.peers.forEach { addPeerRow(it) }
    }

    private fun addPeerRow(peer: PeerProxy) {
        val peersLayout = view?.findViewById<LinearLayout>(R.id.peers_layout) ?: return
        val row = layoutInflater.inflate(R.layout.tunnel_editor_peer, peersLayout, false)
        bindField(row, R.id.public_key_text, peer.publicKey) { peer.publicKey = it }
        bindField(row, R.id.pre_shared_key_text, peer.preSharedKey) { peer.preSharedKey = it }
        bindField(row, R.id.allowed_ips_text, peer.allowedIps) { peer.allowedIps = it }
        bindField(row, R.id.endpoint_text, peer.endpoint) { peer.endpoint = it }
        bindField(row, R.id.persistent_keepalive_text, peer.persistentKeepalive) { peer.persistentKeepalive = it }
        peersLayout.addView(row)
    }

    private fun bindField(root: View, id: Int, value: String, onChange: (String) -> Unit) {
        val field = root.findViewById<EditText>(id)
        // The text is set before the listener is attached, so filling the field does not count as
        // an edit.
        field.setText(value)
        // A null Editable is written back as "".
        field.doAfterTextChanged { onChange(it?.toString() ?: "") }
    }

    private fun save() {
        val proxy = configProxy ?: return
        // Only BadConfigException and IllegalArgumentException from resolve are shown as a
        // message; in both cases nothing is stored.
        val config: Config = try {
            proxy.resolve()
        } catch (e: BadConfigException) {
            Toast.makeText(requireContext(), e.message ?: e.toString(), Toast.LENGTH_LONG).show()
            return
        } catch (e: IllegalArgumentException) {
            Toast.makeText(requireContext(), e.message ?: e.toString(), Toast.LENGTH_LONG).show()
            return
        }
        // This uses the fragment's scope rather than the view's, so the save continues if the view
        // is torn down and stops only when the fragment is destroyed.
        lifecycleScope.launch {
            try {
                // After recreation only the name is known.
                val tunnel = tunnel ?: Application.tunnelManager.getTunnels().get(tunnelName)
                if (tunnel == null) {
                    Toast.makeText(requireContext(), "Туннель не найден", Toast.LENGTH_LONG).show()
                    return@launch
                }
                // This writes the config file and replaces the tunnel's config, and a tunnel that
                // is up is restarted with it.
                Application.tunnelManager.setTunnelConfig(tunnel, config)
                Toast.makeText(requireContext(), R.string.config_save_success, Toast.LENGTH_SHORT).show()
                parentFragmentManager.popBackStack()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that it is not reported as a failed save.
                throw e
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Не удалось сохранить: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        private const val KEY_CONFIG = "config"
        private const val KEY_TUNNEL_NAME = "tunnel_name"
    }
}
