package ru.alvovan.android

import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.wireguard.config.BadConfigException
import com.wireguard.config.Config
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import ru.alvovan.android.activity.MainActivity
import ru.alvovan.android.fragment.TunnelDetailFragment
import ru.alvovan.android.fragment.TunnelEditorFragment
import ru.alvovan.android.model.ObservableTunnel
import ru.alvovan.android.viewmodel.ConfigProxy

class TunnelEditorTest : AppTest() {
    private val text = """
        [Interface]
        PrivateKey = yAnz5TF+lXXJte14tji3zlMNq+hd2rYUIgJBgB3fBmk=
        Address = 10.8.0.2/32
        DNS = 1.1.1.1
        ListenPort = 51820
        [Peer]
        PublicKey = xTIBA5rboUvnH4htodjb6e697QjLERt1NAB4mZqp8Dg=
        AllowedIPs = 0.0.0.0/0
        Endpoint = nl1.vpnservice.example:51820
        PersistentKeepalive = 25
    """.trimIndent()

    private lateinit var controller: ActivityController<MainActivity>

    private fun create(name: String): ObservableTunnel =
        runBlocking { Application.tunnelManager.create(name, Config.parse(text.byteInputStream())) }

    /** A tunnel as the app keeps one, and the main screen with it selected. */
    private fun showDetail(): ObservableTunnel {
        val tunnel = create("config")
        controller = track(Robolectric.buildActivity(MainActivity::class.java)).setup()
        waitUntil("the main data") { controller.get().findViewById<View>(R.id.main_button).isEnabled }
        controller.get().selectedTunnel = tunnel
        idle()
        return tunnel
    }

    private fun MainActivity.detail(): Fragment? = supportFragmentManager.findFragmentById(R.id.detail_container)
    private fun MainActivity.edit(): View {
        shadowOf(this).clickMenuItem(R.id.menu_action_edit)
        idle()
        return (detail() as TunnelEditorFragment).requireView()
    }
    private fun MainActivity.save() = shadowOf(this).clickMenuItem(R.id.menu_action_save).also { idle() }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.type(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    @Test
    fun detailShowsTheTunnelAndTheEditorSavesIt() {
        val tunnel = showDetail()
        val activity = controller.get()
        val detail = (activity.detail() as TunnelDetailFragment).requireView()
        assertEquals("config", detail.text(R.id.tunnel_name_text))
        assertEquals("Выключен", detail.text(R.id.status_text))
        assertEquals("10.8.0.2/32", detail.text(R.id.addresses_text))
        assertEquals("1.1.1.1", detail.text(R.id.dns_servers_text))
        assertEquals("51820", detail.text(R.id.listen_port_text))
        assertEquals("—", detail.text(R.id.mtu_text))
        assertEquals("nl1.vpnservice.example:51820", detail.text(R.id.endpoint_text))
        assertEquals("25", detail.text(R.id.persistent_keepalive_text))

        activity.edit().type(R.id.mtu_text, "1280")
        activity.save()
        waitUntil("the detail again") { activity.detail() is TunnelDetailFragment }
        assertEquals("Конфигурация сохранена", ShadowToast.getTextOfLatestToast())
        assertEquals(1280, tunnel.config.`interface`.mtu)
        assertEquals("1280", activity.detail()!!.requireView().text(R.id.mtu_text))

        // Back from the editor shows the detail again, with the tunnel still selected.
        activity.edit()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.detail() is TunnelDetailFragment)
        assertEquals(tunnel, activity.selectedTunnel)
    }

    @Test
    fun badValueShowsTheParseErrorAndSavesNothing() {
        val tunnel = showDetail()
        controller.get().edit().type(R.id.mtu_text, "abc")
        controller.get().save()
        assertEquals("Interface MTU: invalid value \"abc\"", ShadowToast.getTextOfLatestToast())
        assertNull(tunnel.config.`interface`.mtu)
        assertTrue(controller.get().detail() is TunnelEditorFragment)
    }

    @Test
    fun addedPeerAndEditsSurviveRecreationAndAreSaved() {
        val tunnel = showDetail()
        val editor = controller.get().edit()
        editor.type(R.id.mtu_text, "1400")
        editor.findViewById<View>(R.id.add_peer_button).performClick()
        val peers = editor.findViewById<LinearLayout>(R.id.peers_layout)
        assertEquals(2, peers.childCount)
        peers.getChildAt(1).type(R.id.public_key_text, "HIgo9xNzJMWLKASShiTqIybxZ0U3wGLiUeJ1PKf8ykw=")

        controller.recreate()
        idle()
        val restored = (controller.get().detail() as TunnelEditorFragment).requireView()
        assertEquals("1400", restored.text(R.id.mtu_text))
        assertEquals(2, restored.findViewById<LinearLayout>(R.id.peers_layout).childCount)
        controller.get().save()
        waitUntil("the saved config") { tunnel.config.peers.size == 2 }
        assertEquals(1400, tunnel.config.`interface`.mtu)
        assertEquals(listOf("xTIBA5rboUvnH4htodjb6e697QjLERt1NAB4mZqp8Dg=", "HIgo9xNzJMWLKASShiTqIybxZ0U3wGLiUeJ1PKf8ykw="),
            tunnel.config.peers.map { it.publicKey })
    }

    @Test
    fun selectingAnotherTunnelWhileEditingReturnsToItsDetail() {
        showDetail()
        val other = create("other")
        controller.get().edit()
        controller.get().selectedTunnel = other
        idle()
        val detail = controller.get().detail() as TunnelDetailFragment
        assertEquals("other", detail.requireView().text(R.id.tunnel_name_text))
    }

    @Test
    fun configProxyKeepsTheConfigThroughAParcelAndRefusesBadValues() {
        val config = Config.parse(text.byteInputStream())
        val parcel = Parcel.obtain()
        ConfigProxy(config).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(config, ConfigProxy.CREATOR.createFromParcel(parcel).resolve())

        val badInterface = ConfigProxy(config).apply { `interface`.listenPort = "70000" }
        assertThrows(BadConfigException::class.java) { badInterface.resolve() }
        val badPeer = ConfigProxy(config).apply { peers[0].endpoint = "no port" }
        assertThrows(BadConfigException::class.java) { badPeer.resolve() }
    }
}
