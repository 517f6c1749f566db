package ru.alvovan.android

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.util.ReflectionHelpers
import ru.alvovan.android.activity.MainActivity
import ru.alvovan.android.activity.SettingsActivity
import ru.alvovan.android.fragment.SettingsFragment
import ru.alvovan.android.fragment.SubscriptionFragment
import ru.alvovan.android.fragment.TunnelListFragment
import ru.alvovan.android.util.AppState
import ru.alvovan.android.util.JsonParser

class MainScreenTest : AppTest() {
    private val MainActivity.nav get() = findViewById<BottomNavigationView>(R.id.bottom_navigation)
    /**
     * Takes the next started intent off the shadow's queue, or null when none is left, so two
     * calls never see the same one.
     */
    private fun MainActivity.started() = shadowOf(this).nextStartedActivity
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.main_activity_container)

    /** Launches with the base URL on a closed port, waits for the failure dialog, then points it back. */
    private fun launchWithoutServer(): Pair<MainActivity, AlertDialog> {
        // Binding port 0 yields a free loopback port, and closing the socket at once leaves
        // nothing listening there, so connections are refused.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty("alvovan.api", "http://127.0.0.1:$port/")
        val activity = track(Robolectric.buildActivity(MainActivity::class.java)).setup().get()
        // Registration fails asynchronously, so the dialog is awaited rather than expected at
        // once.
        waitUntil("the registration error") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Ошибка регистрации", shadowOf(dialog).title)
        assertFalse(AppState.isRegistered())
        System.setProperty("alvovan.api", server.baseUrl())
        return activity to dialog
    }

    @Test
    fun launchShowsTheMainScreenAndRegisters() {
        val activity = launch()
        assertTrue(activity.shown() is TunnelListFragment)
        val menu = activity.nav.menu
        // The three tabs in order: menu_item_1 opens settings, menu_item_3 is home and menu_item_5
        // leads to Telegram, as the tests below use them.
        assertEquals(listOf(R.id.menu_item_1, R.id.menu_item_3, R.id.menu_item_5), (0 until menu.size()).map { menu.getItem(it).itemId })
        assertNotNull(activity.supportActionBar)
        assertTrue(AppState.isRegistered())
        assertTrue(activity.findViewById<View>(R.id.main_button).isEnabled)
    }

    @Test
    fun failedRegistrationOffersARetryThatRegisters() {
        // The positive button retries, now against the restored base URL.
        launchWithoutServer().second.getButton(BUTTON_POSITIVE).performClick()
        waitUntil("the device registered") { AppState.isRegistered() }
    }

    @Test
    fun mainDataFillsTheCardAndAnUnregisteredDeviceGetsTheDefaults() {
        val activity = launch()
        assertEquals("Подписка не активна", activity.text(R.id.main_title))
        assertEquals("Оформите подписку, чтобы пользоваться VPN", activity.text(R.id.main_message))
        assertEquals("Оформить подписку", activity.text(R.id.main_button))

        // Once the device counts as unregistered, updateData falls back to the defaults: the
        // loading title and a disabled button.
        AppState.setRegistered(false)
        activity.list.viewModel.updateData()
        idle()
        assertEquals("Загружаем данные...", activity.text(R.id.main_title))
        assertFalse(activity.findViewById<View>(R.id.main_button).isEnabled)
    }

    @Test
    fun mainButtonOpensThePlans() {
        val activity = launch()
        activity.findViewById<View>(R.id.main_button).performClick()
        idle()
        assertTrue(activity.shown() is SubscriptionFragment)
    }

    @Test
    fun mainButtonRedirectsAndDoesNothingUnregistered() {
        val activity = launch()
        // Feeds main data straight to the parser; the value is posted to LiveData, so the test
        // waits until it has been delivered.
        JsonParser.parseJson("""{"main":{"func_button_limit":"redirect","redirect_limits_link":"https://vpnservice.example/offer"}}""")
        waitUntil("the redirect data") { JsonParser.main.value?.funcButtonLimit == "redirect" }
        activity.findViewById<View>(R.id.main_button).performClick()
        val started = activity.started()
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://vpnservice.example/offer", started.dataString)

        // Unregistered, the same click starts nothing and leaves the home fragment in place.
        AppState.setRegistered(false)
        shadowOf(activity).clearNextStartedActivities()
        activity.findViewById<View>(R.id.main_button).performClick()
        idle()
        assertNull(activity.started())
        assertTrue(activity.shown() is TunnelListFragment)
    }

    @Test
    fun telegramTabOpensTheChannelOrAChooserAndKeepsHomeChecked() {
        val activity = launch()
        // Choosing the Telegram tab starts an intent rather than showing a page, and the selection
        // stays on home.
        activity.nav.selectedItemId = R.id.menu_item_5
        idle()
        assertEquals("tg://resolve?domain=examplechannel", activity.started().dataString)
        assertEquals(R.id.menu_item_3, activity.nav.selectedItemId)

        // checkActivities makes startActivity throw for any intent that nothing resolves, so the
        // tg link fails and the app falls back to a chooser, which resolves because of the entry
        // added below.
        shadowOf(app).checkActivities(true)
        val chooserApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Chooser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), chooserApp)
        activity.nav.selectedItemId = R.id.menu_item_5
        idle()
        val chooser = activity.started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the https form of the channel link.
        val target = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, target.action)
        assertEquals("https://t.me/examplechannel", target.dataString)
        assertEquals(R.id.menu_item_3, activity.nav.selectedItemId)
    }

    @Test
    fun backPopsTheSettingsTabAndHomeClearsTheStack() {
        val activity = launch()
        val fm = activity.supportFragmentManager
        // The settings tab puts SettingsFragment in detail_container with one back-stack entry and
        // enables a back callback.
        activity.nav.selectedItemId = R.id.menu_item_1
        idle()
        assertTrue(fm.findFragmentById(R.id.detail_container) is SettingsFragment)
        assertEquals(1, fm.backStackEntryCount)
        assertTrue(activity.onBackPressedDispatcher.hasEnabledCallbacks())

        // Back pops that entry, reselects home and disables the callback, so the next back is the
        // system's.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(0, fm.backStackEntryCount)
        assertEquals(R.id.menu_item_3, activity.nav.selectedItemId)
        assertFalse(activity.onBackPressedDispatcher.hasEnabledCallbacks())

        activity.nav.selectedItemId = R.id.menu_item_1
        idle()
        // Choosing home while settings is open clears the stack instead of adding to it.
        activity.nav.selectedItemId = R.id.menu_item_3
        idle()
        assertEquals(0, fm.backStackEntryCount)
        assertNull(fm.findFragmentById(R.id.detail_container))
    }

    @Test
    fun trafficLineShowsTheBytesSinceTheBaselineEveryTwoSeconds() {
        // Totals set before launch become the baseline the line counts from.
        ShadowTrafficStats.setTotalRxBytes(10_000)
        ShadowTrafficStats.setTotalTxBytes(20_000)
        val activity = launch()
        ShadowTrafficStats.setTotalRxBytes(10_700)
        ShadowTrafficStats.setTotalTxBytes(20_900)
        // Two seconds of looper time let the periodic update run: 10,700 minus 10,000 gives 700
        // down and 20,900 minus 20,000 gives 900 up.
        idle(2_000)
        assertEquals("\u2193: 700 Б, \u2191: 900 Б", activity.text(R.id.traffic_status))
    }

    @Test
    fun trafficUnitsStepBy1024() {
        val locale = Locale.getDefault()
        // Locale.US pins the decimal point, so 1.5 prints as "1.50".
        Locale.setDefault(Locale.US)
        try {
            ShadowTrafficStats.setTotalRxBytes(0)
            ShadowTrafficStats.setTotalTxBytes(0)
            val activity = launch()
            ShadowTrafficStats.setTotalRxBytes(1000)
            // 1000 bytes stay in bytes as they are below 1024; 1536 divided by 1024 is 1.50 KB.
            // Calling updateTrafficInfo directly avoids waiting for the timer.
            ShadowTrafficStats.setTotalTxBytes(1536)
            activity.list.updateTrafficInfo()
            assertEquals("\u2193: 1000 Б, \u2191: 1.50 КБ", activity.text(R.id.traffic_status))
            // 1,572,864 is 1.5 times 1024 squared, giving 1.50 MB; 1,610,612,736 is 1.5 times 1024
            // cubed, giving 1.50 GB.
            ShadowTrafficStats.setTotalRxBytes(1_572_864)
            ShadowTrafficStats.setTotalTxBytes(1_610_612_736)
            activity.list.updateTrafficInfo()
            assertEquals("\u2193: 1.50 МБ, \u2191: 1.50 ГБ", activity.text(R.id.traffic_status))
        } finally {
            // Restores the default locale even when an assertion fails.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun launchRequestsTheNotificationPermission() {
        val activity = launch()
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun disabledNotificationsBelowApi33LeadToTheAppsSettings() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // SDK_INT faked to 32 so the app takes its pre-33 branch; the finally sets it to 35
        // whether launch returns or throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        val activity = try { launch() } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35) }
        // The dialog is the AppCompat kind, so its title is found by AppCompat's alertTitle id.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Уведомления отключены", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The positive button leads to this app's notification settings.
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
        val settings = activity.started()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun savedThemeSetsNightModeAndTrafficColour() {
        // The preference file MainActivity reads its theme flag from.
        val prefs = app.getSharedPreferences("activity.MainActivity", MODE_PRIVATE)
        // Each triple: the stored dark flag, the night mode expected and the traffic text colour
        // expected.
        for ((dark, mode, colour) in listOf(Triple(true, MODE_NIGHT_YES, Color.WHITE), Triple(false, MODE_NIGHT_NO, Color.BLACK))) {
            // commit writes synchronously, so the flag is stored before the activity reads it.
            prefs.edit().putBoolean(app.getString(R.string.key_dark_theme), dark).commit()
            val controller = track(Robolectric.buildActivity(MainActivity::class.java)).setup()
            waitUntil("the main data") { controller.get().text(R.id.main_title) == "Подписка не активна" }
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
            assertEquals(colour, controller.get().findViewById<TextView>(R.id.traffic_status).currentTextColor)
            // Closed before the next pass so the two activities never overlap.
            controller.close()
        }
    }

    @Test
    fun networkReturnRegistersAgainAndLossRefreshesTheStatus() {
        val (activity, dialog) = launchWithoutServer()
        dialog.dismiss()
        val network = ShadowNetwork.newInstance(7)
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        activity.findViewById<TextView>(R.id.status_text).text = "" // so that only a refresh brings the status back
        // A lost network only refreshes the status, which refills the cleared text.
        callbacks.forEach { it.onLost(network) }
        waitUntil("the status refreshed") { activity.text(R.id.status_text) == "VPN не настроен" }
        // A returning network registers the device again and reloads the main data.
        callbacks.forEach { it.onAvailable(network) }
        waitUntil("the device registered and its data in") { AppState.isRegistered() && activity.text(R.id.main_title) == "Подписка не активна" }
    }

    @Test
    fun settingsMenuOpensThePreferenceScreenWhoseSwitchIsStored() {
        val activity = launch()
        // The settings menu item starts SettingsActivity, whose intent is then used to build it.
        shadowOf(activity).clickMenuItem(R.id.menu_settings)
        val started = activity.started()
        assertEquals(SettingsActivity::class.java.name, started.component?.className)

        val settings = track(Robolectric.buildActivity(SettingsActivity::class.java, started)).setup().get()
        idle()
        val screen = settings.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        // Clicking the first preference row flips its switch, stored under "restore_on_boot".
        screen.listView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("restore_on_boot", false))
    }

    @Test
    fun upGoesBack() {
        val activity = launch()
        activity.nav.selectedItemId = R.id.menu_item_1
        idle()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        // The up arrow pops the settings entry just as back does.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }
}
