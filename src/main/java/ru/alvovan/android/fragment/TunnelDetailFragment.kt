/*
 * Displays one tunnel's interface values and peers read-only, filling the layout's views from an
 * ObservableTunnel. When the view is created, it shows the activity's current selection. If there
 * is none, it looks the tunnel up by its saved name and sets it as the activity's selection, and
 * the resulting callback draws it. showTunnel is the only place tunnelName changes, and
 * onSaveInstanceState stores that name so the lookup can run after recreation. The menu provider
 * only adds the edit item and leaves its handling to the activity.
 */
package ru.alvovan.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import backend.TunnelState
import kotlinx.coroutines.launch
import ru.alvovan.android.Application
import ru.alvovan.android.R
import ru.alvovan.android.activity.BaseActivity
import ru.alvovan.android.model.ObservableTunnel

/**
 * Shows the selected tunnel: name, state, interface values and one row per peer. Its menu adds the
 * edit item, which MainActivity handles by opening TunnelEditorFragment.
 */
class TunnelDetailFragment : BaseFragment() {
    /** Kept in the saved state: the activity forgets its selection when it is recreated. */
    private var tunnelName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null on first creation; it is filled only when showTunnel draws a tunnel.
        tunnelName = savedInstanceState?.getString(KEY_TUNNEL_NAME)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tunnel_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The item shows only while this screen is resumed; the editor replaces it.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.tunnel_detail, menu)
            }

            // menu_action_edit is MainActivity's to handle.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
        // If the activity is not a BaseActivity or has nothing selected, the cast chain yields
        // null and the saved name is used instead.
        val selectedTunnel = (activity as? BaseActivity)?.selectedTunnel
        if (selectedTunnel != null) {
            showTunnel(selectedTunnel)
        } else {
            restoreSelection()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TUNNEL_NAME, tunnelName)
    }

    /**
     * Selects the tunnel this screen showed before the activity was recreated; the activity then
     * tells this fragment, which shows it.
     */
    private fun restoreSelection() {
        // With no saved name there is nothing to look up, and the views keep the layout's own
        // texts.
        val name = tunnelName ?: return
        // This is tied to the view's lifecycle, so the lookup is cancelled if the view goes away
        // before getTunnels returns from the IO dispatcher.
        viewLifecycleOwner.lifecycleScope.launch {
            // A name no longer in the list, for example a tunnel deleted meanwhile, selects
            // nothing.
            val tunnel = Application.tunnelManager.getTunnels().get(name) ?: return@launch
            (activity as? BaseActivity)?.selectedTunnel = tunnel
        }
    }

    override fun onSelectedTunnelChanged(oldTunnel: ObservableTunnel?, newTunnel: ObservableTunnel?) {
        showTunnel(newTunnel)
    }

    private fun showTunnel(tunnel: ObservableTunnel?) {
        // A selection change can arrive while no view exists; it is then dropped, and tunnelName
        // keeps its previous value too.
        val view = view ?: return
        // A cleared selection leaves the last drawn tunnel on screen.
        if (tunnel == null) return
        tunnelName = tunnel.name
        val config = tunnel.config
        val iface = config.getInterface()
        view.findViewById<TextView>(R.id.tunnel_name_text).text = tunnel.name
        // Every state other than UP is shown as off.
        view.findViewById<TextView>(R.id.status_text).text =
            if (tunnel.state == TunnelState.UP) "Включен" else "Выключен"
        // An empty list joins to "", which orDash shows as a dash, while two addresses show as "a,
        // b".
        view.findViewById<TextView>(R.id.addresses_text).text = orDash(iface.addresses.joinToString(", "))
        view.findViewById<TextView>(R.id.dns_servers_text).text = orDash(iface.dnsServers.joinToString(", "))
        // A null port becomes a null string, which also shows as a dash.
        view.findViewById<TextView>(R.id.listen_port_text).text = orDash(iface.listenPort?.toString())
        view.findViewById<TextView>(R.id.mtu_text).text = orDash(iface.mtu?.toString())

        val peersLayout = view.findViewById<LinearLayout>(R.id.peers_layout)
        // Each call starts from an empty layout, so drawing the tunnel again does not stack a
        // second set of peer rows.
        peersLayout.removeAllViews()
        for (peer in config.peers) {
            // The parent is passed only for layout parameters; attaching is left to addView below.
            val row = layoutInflater.inflate(R.layout.tunnel_detail_peer, peersLayout, false)
            row.findViewById<TextView>(R.id.public_key_text).text = peer.publicKey
            row.findViewById<TextView>(R.id.allowed_ips_text).text = orDash(peer.allowedIps.joinToString(", "))
            row.findViewById<TextView>(R.id.endpoint_text).text = orDash(peer.endpoint)
            row.findViewById<TextView>(R.id.persistent_keepalive_text).text = orDash(peer.persistentKeepalive?.toString())
            peersLayout.addView(row)
        }
    }

    // An absent value shows as a dash.
    private fun orDash(value: String?): String = if (value.isNullOrEmpty()) "—" else value

    companion object {
        private const val KEY_TUNNEL_NAME = "tunnel_name"
    }
}
