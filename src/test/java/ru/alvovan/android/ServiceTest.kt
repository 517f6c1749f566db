/*
 * Exercises the app's system-facing paths under Robolectric: update dialogs and APK installs, push
 * messages and token upload, and saving and restoring tunnel states across shutdown, boot and a
 * fresh TunnelManager. Most tests set up the test server first (publishUpdate, markPaid), launch
 * the real MainActivity and then wait on UI text, tunnel lists or server records. Work finishes on
 * background threads and the main looper, so positive checks use waitUntil, while checks that
 * something did not happen call settle first so that late replies have arrived.
 */
package ru.alvovan.android

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import backend.StatefulBackend
import backend.TunnelState
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.RemoteMessage
import com.wireguard.config.Config
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.alvovan.android.activity.MainActivity
import ru.alvovan.android.fragment.TokenRegistration
import ru.alvovan.android.model.TunnelManager
import ru.alvovan.android.util.AppState
import ru.alvovan.android.util.UpdateManager
import ru.alvovan.android.widget.ToggleSwitch

class ServiceTest : AppTest() {
    /**
     * Marking the device paid before launch lets the app fetch a key and bring its tunnel up. The
     * status text "VPN включен" is taken as proof that the tunnel is up.
     */
    private fun launchConnected(): MainActivity {
        server.markPaid(uuid)
        val activity = launch()
        waitUntil("the tunnel up") { activity.text(R.id.status_text) == "VPN включен" }
        return activity
    }

    /** Lets replies already on their way arrive, for checks that something did not happen. */
    private fun settle() = repeat(20) { idle(50); Thread.sleep(50) }

    /**
     * The dialog appears only after the update check answers, hence the wait. It returns the
     * latest dialog, so a second dialog would replace the first.
     */
    private fun updateDialog(): AlertDialog {
        waitUntil("the update dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun alertUpdateCannotBeDismissedAndOpensTheLink() {
        // An alert-type update with a link: the dialog cannot be cancelled, and its positive
        // button opens the link through a chooser that wraps an ACTION_VIEW intent.
        server.publishUpdate("alert", "link", "Новая версия", "Обновите приложение")
        val activity = launch()
        val dialog = updateDialog()
        assertEquals("Новая версия", shadowOf(dialog).title)
        assertEquals("Обновите приложение", shadowOf(dialog).message)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://vpnservice.example/download"), view.data)
    }

    @Test
    fun defaultUpdateDownloadsTheApkAndCommitsTheInstall() {
        server.publishUpdate("default", "apk", "Доступно обновление", "Версия 2.0")
        // The callback is bound to a main-looper handler, so the idling inside waitUntil delivers
        // onFinished, and finished records each session's outcome.
        val installer = app.packageManager.packageInstaller
        val finished = mutableListOf<Boolean>()
        installer.registerSessionCallback(object : PackageInstaller.SessionCallback() {
            override fun onCreated(sessionId: Int) {}
            override fun onBadgingChanged(sessionId: Int) {}
            override fun onActiveChanged(sessionId: Int, active: Boolean) {}
            override fun onProgressChanged(sessionId: Int, progress: Float) {}
            override fun onFinished(sessionId: Int, success: Boolean) { finished += success }
        }, Handler(Looper.getMainLooper()))
        launch()
        val dialog = updateDialog()
        assertEquals("Доступно обновление", shadowOf(dialog).title)
        assertEquals("Отложить", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        assertEquals("Обновить", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        // Clicking Update downloads the APK and commits an install session. A single true shows
        // exactly one session finished, and it finished successfully.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the install session committed") { finished == listOf(true) }
        assertEquals(app.packageName, installer.allSessions.single().appPackageName)

        // The installer's status reaches InstallReceiver: without a confirmation it views the package,
        // with one it starts that.
        waitUntil("the status handled") { shadowOf(app).peekNextStartedActivity()?.type == "application/vnd.android.package-archive" }
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // setClass makes the broadcast explicit, so it reaches InstallReceiver directly.
        // STATUS_PENDING_USER_ACTION together with EXTRA_INTENT is the case where the receiver
        // must start the given intent.
        app.sendBroadcast(Intent("ru.alvovan.android.INSTALL_COMPLETE").setClass(app, UpdateManager.InstallReceiver::class.java)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, confirm))
        idle()
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun noPublishedUpdateShowsNoDialog() {
        launch()
        // settle gives the update check time to answer, so a missing dialog means none was
        // published, not one still on its way.
        settle()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun pushMessagesDeleteTheKeyAndPostNotifications() {
        launchConnected()
        // The service is built and called by hand, so message delivery does not go through
        // Firebase itself.
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // A data message with key "delKey" removes every tunnel and leaves the backend's "config"
        // tunnel DOWN, without posting a notification.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("key", "delKey") }))
        waitUntil("the tunnel deleted") { tunnels().isEmpty() }
        assertEquals(TunnelState.DOWN, Application.getBackend().getState("config"))
        assertTrue(notifications.allNotifications.isEmpty())

        // The "gcm.n.e" flag together with a title and body turns the message into a notification,
        // posted on the channel named by R.string.firebase.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Техработы")
            putString("gcm.n.body", "Сервер будет недоступен")
        }))
        // single() relies on the delKey message having posted nothing.
        val notification = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.firebase), notification.channelId)
        assertEquals("Техработы", notification.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun pushTokenIsSentWithTheDeviceUuid() {
        val activity = launch()
        val list = activity.list
        // A successful token task sends the token to the server together with the device uuid.
        TokenRegistration.handleTokenTask(list, Tasks.forResult("token-1"))
        waitUntil("the token sent") { server.pushToken(uuid) == "token-1" }

        // A token that arrives once the list's view is gone is dropped.
        activity.findViewById<View>(R.id.main_button).performClick()
        idle()
        TokenRegistration.handleTokenTask(list, Tasks.forResult("token-2"))
        // settle gives a wrongly sent token time to reach the server before the check.
        settle()
        assertEquals("token-1", server.pushToken(uuid))

        // Without a token nothing is sent, but the registration check still runs.
        activity.supportFragmentManager.popBackStackImmediate()
        // With the flag cleared, the wait can only succeed if the registration check runs again
        // after a failed token task.
        AppState.setRegistered(false)
        TokenRegistration.handleTokenTask(list, Tasks.forException(Exception("no Play services")))
        waitUntil("the device registered again") { AppState.isRegistered() }
        settle()
        assertEquals("token-1", server.pushToken(uuid))
    }

    @Test
    fun shutdownSavesTheUpTunnelsAndBootRestoresThemWhenEnabled() {
        val activity = launchConnected()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        app.sendBroadcast(Intent(Intent.ACTION_SHUTDOWN))
        // Shutdown stores the names of tunnels that are UP under enabled_configs; here that is
        // only "config".
        waitUntil("the state saved") { preferences.getStringSet("enabled_configs", null) == setOf("config") }
        // Turning the tunnel down by hand means any UP state after boot can only come from a
        // restore.
        activity.findViewById<ToggleSwitch>(R.id.start_switch).performClick()
        waitUntil("the tunnel down") { activity.text(R.id.status_text) == "VPN выключен" }

        // Before restore_on_boot is set to true, a boot broadcast leaves the tunnel down.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        settle()
        assertEquals(TunnelState.DOWN, tunnels().single().state)

        // commit writes synchronously, so the flag is stored before the next broadcast is handled.
        preferences.edit().putBoolean("restore_on_boot", true).commit()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitUntil("the tunnel restored") { tunnels().single().state == TunnelState.UP }
    }

    @Test
    fun forcedRestoreIgnoresTheSettingAndBringsUpOnlySavedTunnels() = runBlocking {
        val manager = Application.tunnelManager
        // Only "up" is UP when saveState runs, so the saved set holds just that tunnel; it is then
        // taken down so that the restore has work to do.
        val up = manager.create("up", config(1))
        val down = manager.create("down", config(2))
        up.setStateAsync(TunnelState.UP)
        manager.saveState()
        up.setStateAsync(TunnelState.DOWN)

        // Passing true restores without regard to the restore_on_boot setting, and only tunnels in
        // the saved set come up.
        manager.restoreState(true)
        assertEquals(TunnelState.UP, up.state)
        assertEquals(TunnelState.DOWN, down.state)
    }

    @Test
    fun tunnelsSurviveARestart() = runBlocking {
        val manager = Application.tunnelManager
        // Creating "kept" a second time replaces its config, and the first returned object sees
        // config(3) too. "gone" is created and deleted again.
        val kept = manager.create("kept", config(1))
        manager.create("kept", config(3))
        manager.delete(manager.create("gone", config(2)))

        // A new manager over a fresh backend reloads only what the first manager stored, so "gone"
        // is absent and "kept" appears once.
        val restarted = TunnelManager(app, StatefulBackend()).getTunnels().toList()
        assertEquals(listOf("kept"), restarted.map { it.name })
        assertEquals(config(3), restarted.single().config)
        assertEquals(config(3), kept.config)
    }

    /**
     * Configs share both keys and differ only in the last address octet, so equal numbers give
     * equal configs and different numbers do not.
     */
    private fun config(address: Int): Config = Config.parse(
        """
        [Interface]
        PrivateKey = yAnz5TF+lXXJte14tji3zlMNq+hd2rYUIgJBgB3fBmk=
        Address = 10.8.0.$address/32
        [Peer]
        PublicKey = xTIBA5rboUvnH4htodjb6e697QjLERt1NAB4mZqp8Dg=
        AllowedIPs = 0.0.0.0/0
        Endpoint = nl1.vpnservice.example:51820
        """.trimIndent().byteInputStream()
    )
}
