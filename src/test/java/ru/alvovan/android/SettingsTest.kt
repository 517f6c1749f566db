/*
 * Drives MainActivity's settings screen: link buttons, copying the device id, jumping to the
 * plans, theme switching that recreates the activity, and the key and subscription rows shown to
 * paid devices. The private extensions find the settings fragment only while it is added to
 * detail_container, click views and read visibility; openSettings reaches the screen through the
 * bottom navigation. Started intents come from the Robolectric activity shadow one click at a
 * time, so each link check reads only the intent that its own click produced.
 */
package ru.alvovan.android

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.alvovan.android.activity.MainActivity
import ru.alvovan.android.fragment.SettingsFragment
import ru.alvovan.android.fragment.SubscriptionFragment

class SettingsTest : AppTest() {
    /**
     * Gives null while the fragment is missing or not added, so waits can detect when it reappears
     * after recreation.
     */
    private fun MainActivity.settings() = (supportFragmentManager.findFragmentById(R.id.detail_container) as? SettingsFragment)?.takeIf { it.isAdded }
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun openSettings(activity: MainActivity): MainActivity {
        // Selecting menu_item_1 should show the settings fragment; the assertion fails at once if
        // it does not.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_item_1
        idle()
        assertTrue(activity.settings() != null)
        return activity
    }

    private fun MainActivity.opened(id: Int): Uri? {
        click(id)
        idle()
        // nextStartedActivity takes the intent off the shadow's queue, so consecutive calls each
        // see the intent of their own click.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.data
    }

    @Test
    fun buttonsOpenTheirLinks() {
        val activity = launch()
        // The floating button is a second way into settings besides the bottom navigation.
        activity.click(R.id.settings_fab)
        idle()
        assertTrue(activity.settings() != null)
        assertEquals(Uri.parse("market://details?id=ru.alvovan.android"), activity.opened(R.id.btnRateApp))
        assertEquals(Uri.parse("tg://resolve?domain=vpn_support"), activity.opened(R.id.btnSupport))
        assertEquals(Uri.parse("tg://resolve?domain=examplechannel"), activity.opened(R.id.btnTelegramChannel))
    }

    @Test
    fun copyUidPutsTheDeviceIdOnTheClipboard() {
        val activity = openSettings(launch())
        activity.click(R.id.btnCopyUid)
        idle()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals(uuid, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("ID скопирован в буфер обмена", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myLimitsOpensThePlans() {
        val activity = openSettings(launch())
        // The My limits button puts the plans into the main container and removes the settings
        // fragment.
        activity.click(R.id.btnMyLimits)
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_activity_container) is SubscriptionFragment)
        assertEquals(null, activity.settings())
    }

    /**
     * A night-mode change recreates [activity] (and any other live one): runs [action] and returns its
     * successor, the one created from the state [activity] saved.
     */
    private fun recreatedBy(activity: MainActivity, action: () -> Unit): MainActivity {
        // The successor is matched by the identity of the bundle that the old activity saved, so
        // activities created from any other state are ignored.
        var saved: Bundle? = null
        var created: MainActivity? = null
        val callbacks = object : ActivityLifecycleCallbacks {
            override fun onActivitySaveInstanceState(a: Activity, state: Bundle) { if (a === activity) saved = state }
            override fun onActivityCreated(a: Activity, state: Bundle?) { if (state != null && state === saved) created = a as MainActivity }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivityDestroyed(a: Activity) {}
        }
        app.registerActivityLifecycleCallbacks(callbacks)
        action()
        // The activity counts as recreated only once its settings fragment is added again; the
        // callbacks are removed before returning.
        waitUntil("the recreated activity") { created?.settings() != null }
        app.unregisterActivityLifecycleCallbacks(callbacks)
        return created!!
    }

    @Test
    fun themeButtonFlipsTheSavedThemeAndTheNightMode() {
        // dark_theme lives in this named preferences file, not in the default one.
        val preferences = app.getSharedPreferences("activity.MainActivity", Context.MODE_PRIVATE)
        val activity = openSettings(launch())
        val recreated = recreatedBy(activity) { activity.click(R.id.btnThemeSettings) }
        assertTrue(preferences.getBoolean("dark_theme", false))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The new activity's own configuration must report night mode, showing that recreation
        // applied the change and did not only store it.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, recreated.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)

        // A second click flips back to day mode; the activity returned here is not needed.
        recreatedBy(recreated) { recreated.click(R.id.btnThemeSettings) }
        assertFalse(preferences.getBoolean("dark_theme", true))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun unpaidDeviceHasNoKeyOrCancelRow() {
        val activity = openSettings(launch())
        // The check runs at once, with no wait, right after the screen opens.
        assertFalse(activity.visible(R.id.deleteKeyLayout))
        assertFalse(activity.visible(R.id.cancelSubLayout))
    }

    @Test
    fun deleteKeyDeletesEveryTunnel() {
        // For a paid device the tunnel and the delete row appear only after the server answers, so
        // both are waited on.
        server.markPaid(uuid)
        val activity = launch()
        waitUntil("the tunnel") { tunnels().isNotEmpty() }
        openSettings(activity)
        waitUntil("the delete row") { activity.visible(R.id.deleteKeyLayout) }
        // Deleting the key removes every tunnel, hides the row and shows a confirmation toast.
        activity.click(R.id.btnDeleteKey)
        waitUntil("no tunnel") { tunnels().isEmpty() }
        waitUntil("the row hidden") { !activity.visible(R.id.deleteKeyLayout) }
        assertEquals("Ключ удалён", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancelSubSendsTheRequestAndHidesTheRow() {
        server.markPaid(uuid)
        val activity = openSettings(launch())
        waitUntil("the cancel row") { activity.visible(R.id.cancelSubLayout) }
        // The answer to the cancel request shows a toast and hides the row, and each effect is
        // waited on separately.
        activity.click(R.id.btnCancelSub)
        waitUntil("the answer") { ShadowToast.getTextOfLatestToast() == "Подписка отменена" }
        waitUntil("the row hidden") { !activity.visible(R.id.cancelSubLayout) }
    }
}
