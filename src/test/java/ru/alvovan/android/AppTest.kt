package ru.alvovan.android

import android.app.Activity
import android.app.Application as AndroidApplication
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import apistub.ApiServer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import ru.alvovan.android.activity.MainActivity
import ru.alvovan.android.fragment.TunnelListFragment
import ru.alvovan.android.model.ObservableTunnel
import ru.alvovan.android.util.DeviceUUIDGenerator
import ru.alvovan.android.util.JsonParser
import ru.alvovan.android.util.SettingsViewModel
import ru.alvovan.android.util.UpdateManager

/**
 * Every test gets its own API stand-in on 127.0.0.1, the base-URL setting pointing at it, VPN consent
 * held, and the app's process-wide state as a fresh process has it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer
    private val controllers = mutableListOf<ActivityController<*>>()
    val app: AndroidApplication get() = RuntimeEnvironment.getApplication()
    val uuid: String get() = DeviceUUIDGenerator(app).getDeviceUUID()

    @Before
    fun startServer() {
        server = ApiServer.start(0)
        System.setProperty("alvovan.api", server.baseUrl())
        ShadowVpnService.setPrepareResult(null)
        SettingsViewModel.lastUpdateTime = 0
        MainActivity.currentSelectedItem = R.id.menu_item_3
        // A value posted as the previous test ended was never delivered; LiveData would drop later posts.
        val pending = LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        listOf(JsonParser.main, JsonParser.tariffs, JsonParser.adview, JsonParser.key).forEach { pending.set(it, notSet) }
        JsonParser.setDefaultValues()
        UpdateManager::class.java.getDeclaredField("isDialogShowing").apply { isAccessible = true }.setBoolean(null, false)
        idle()
    }

    /** Activities started through this are destroyed after the test, so none outlives it. */
    fun <T : Activity> track(controller: ActivityController<T>) = controller.also { controllers += it }

    @After
    fun stopServer() {
        controllers.forEach { runCatching { it.close() } }
        idle()
        server.stop()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /** Runs the main looper, and lets the clock move, until the condition holds. */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.nanoTime() + timeoutMs * 1_000_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.nanoTime() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the launcher activity and waits until registration and the main data are in. */
    fun launch(): MainActivity {
        val activity = track(Robolectric.buildActivity(MainActivity::class.java)).setup().get()
        waitUntil("the main data") { activity.text(R.id.main_title) != "Загружаем данные..." && activity.findViewById<View>(R.id.main_button).isEnabled }
        return activity
    }

    fun MainActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    val MainActivity.list: TunnelListFragment
        get() = supportFragmentManager.findFragmentById(R.id.main_activity_container) as TunnelListFragment

    fun tunnels(): List<ObservableTunnel> = runBlocking { Application.tunnelManager.getTunnels().toList() }
}
