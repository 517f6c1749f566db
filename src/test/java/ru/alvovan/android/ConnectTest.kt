package ru.alvovan.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import backend.TunnelState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import ru.alvovan.android.activity.MainActivity
import ru.alvovan.android.fragment.SubscriptionFragment
import ru.alvovan.android.util.SettingsViewModel
import ru.alvovan.android.widget.ToggleSwitch

class ConnectTest : AppTest() {
    /**
     * The start switch, found afresh on each call.
     */
    private fun MainActivity.switch() = findViewById<ToggleSwitch>(R.id.start_switch)

    /** A paid device: the main data offers a key, so the app fetches it and connects by itself. */
    private fun launchConnected(): MainActivity {
        server.markPaid(uuid)
        val activity = launch()
        // launch only waits for the main data; the automatic connect finishes later.
        waitUntil("the tunnel up") { activity.text(R.id.status_text) == "VPN включен" }
        return activity
    }

    @Test
    fun switchOnFetchesTheKeyAndBringsTheTunnelUp() {
        val activity = launchConnected()
        activity.switch().performClick()
        waitUntil("the tunnel down") { activity.text(R.id.status_text) == "VPN выключен" }
        // The key of the first connection, kept to show the reconnect below fetched a new one.
        val oldKey = tunnels().single().config.`interface`.privateKey

        activity.switch().performClick()
        waitUntil("the tunnel up again") { activity.text(R.id.status_text) == "VPN включен" }
        val tunnel = tunnels().single()
        // The single tunnel is named "config".
        assertEquals("config", tunnel.name)
        assertEquals(TunnelState.UP, tunnel.state)
        // A differing private key shows that switching on fetched a fresh key rather than reusing
        // the old one.
        assertNotEquals(oldKey, tunnel.config.`interface`.privateKey)
        assertTrue(activity.switch().isChecked)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.traffic_status).visibility)
        val logo = activity.findViewById<ImageView>(R.id.logoStart).drawable
        // createdFromResId tells which drawable resource the logo was loaded from.
        assertEquals(R.drawable.main_logo_enabled, shadowOf(logo).createdFromResId)
    }

    @Test
    fun serverRefusalShowsItsMessage() {
        val activity = launchConnected()
        activity.switch().performClick()
        waitUntil("the tunnel down") { activity.text(R.id.status_text) == "VPN выключен" }
        // Expired only after the tunnel is down, so it is the next switch-on that gets refused.
        server.markExpired(uuid)
        activity.switch().performClick()
        // Matched by prefix, since the toast may go on after the refusal text.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast()?.startsWith("Подписка не активна") == true }
        waitUntil("the switch off again") { !activity.switch().isChecked }
        assertEquals("VPN выключен", activity.text(R.id.status_text))
        // The refused attempt leaves the existing tunnel in place, down.
        assertEquals(TunnelState.DOWN, tunnels().single().state)
    }

    @Test
    fun refusedConsentShowsTheToastAndTurnsTheSwitchOff() {
        val activity = launchConnected()
        activity.switch().performClick()
        waitUntil("the tunnel down") { activity.text(R.id.status_text) == "VPN выключен" }
        // A non-null prepare result means consent is not held, so the app must start the consent
        // intent for a result.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONSENT"))
        activity.switch().performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        // Answers that request as if the user declined.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("Для работы приложения необходимо предоставить VPN разрешения.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.switch().isChecked)
    }

    @Test
    fun switchOffBringsTheFirstTunnelDown() {
        val activity = launchConnected()
        activity.switch().performClick()
        waitUntil("the tunnel down") { activity.text(R.id.status_text) == "VPN выключен" }
        assertEquals(TunnelState.DOWN, tunnels().single().state)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.traffic_status).visibility)
    }

    @Test
    fun changeServerNeedsATunnelThatIsDownAndIsRefusedWhenTooSoon() {
        val activity = launch()
        val change = activity.findViewById<View>(R.id.clickable_text)
        change.performClick()
        waitUntil("the first toast") { ShadowToast.getTextOfLatestToast() == "Сначала настройте VPN" }

        server.markPaid(uuid)
        // Zeroed again, as startServer does, before asking for the main data anew.
        SettingsViewModel.lastUpdateTime = 0
        // The refreshed main data now offers a key, so the app connects as in launchConnected.
        activity.list.viewModel.updateData()
        waitUntil("the tunnel up") { activity.text(R.id.status_text) == "VPN включен" }
        change.performClick()
        waitUntil("the second toast") { ShadowToast.getTextOfLatestToast() == "Для смены сервера выключите VPN" }

        activity.switch().performClick()
        waitUntil("the tunnel down") { activity.text(R.id.status_text) == "VPN выключен" }
        assertTrue(tunnels().single().config.peers[0].endpoint.startsWith("nl1."))
        change.performClick()
        waitUntil("the change") { ShadowToast.getTextOfLatestToast() == "Сервер успешно изменён" }
        assertTrue(tunnels().single().config.peers[0].endpoint.startsWith("pl1."))
        // The switch is usable again after the change completes.
        assertTrue(activity.switch().isEnabled)

        // An immediate second change is refused and leaves the endpoint on pl1.
        change.performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Подождите перед обновлением сервера" }
        assertTrue(tunnels().single().config.peers[0].endpoint.startsWith("pl1."))
    }

    @Test
    fun resumeWithoutConsentDeletesEveryTunnel() {
        server.markPaid(uuid)
        // Built directly rather than through launch so the controller stays at hand for pause and
        // resume.
        val controller = track(Robolectric.buildActivity(MainActivity::class.java)).setup()
        waitUntil("the tunnel up") { controller.get().text(R.id.status_text) == "VPN включен" }
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONSENT"))
        // Consent is withdrawn while paused, so the check on resume finds it missing.
        controller.pause().resume()
        val activity = controller.get()
        waitUntil("the tunnels deleted and the switch off") {
            // "VPN не настроен" is the status shown when no tunnel exists.
            tunnels().isEmpty() && !activity.switch().isChecked && activity.text(R.id.status_text) == "VPN не настроен"
        }
    }

    @Test
    fun expiredSubscriptionOpensThePlansAndTouchesNoTunnel() {
        val activity = launch()
        assertEquals("Подписка не активна", activity.text(R.id.main_title))
        activity.switch().performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_activity_container) is SubscriptionFragment)
        assertTrue(tunnels().isEmpty())
    }
}
