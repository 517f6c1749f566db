/*
 * Checks app rules under Robolectric: JSON parsing into observable sections with defaults, the
 * registration gate and 500 ms throttle on main-data requests, the toggle's pre-change listener,
 * how NetworkRepository maps failures to error results, and validation on tunnel import. The tests
 * share state through AppTest helpers (app, uuid, server, idle, waitUntil) and through singletons:
 * JsonParser, AppState and the "alvovan.api" system property that new repositories read. Parse
 * results are published asynchronously, so each test waits on a value before reading the fields
 * beside it.
 */
package ru.alvovan.android

import android.os.Looper
import android.view.ContextThemeWrapper
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.alvovan.android.fragment.TunnelImportTask
import ru.alvovan.android.util.ApiResult
import ru.alvovan.android.util.AppState
import ru.alvovan.android.util.JsonParser
import ru.alvovan.android.util.MainApiResult
import ru.alvovan.android.util.NetworkRepository
import ru.alvovan.android.util.PaymentApiResult
import ru.alvovan.android.util.RegApiResult
import ru.alvovan.android.util.SettingsViewModel
import ru.alvovan.android.widget.ToggleSwitch

class RulesTest : AppTest() {
    @Test
    fun jsonParserReplacesEverySectionAndFallsBackToDefaults() {
        JsonParser.parseJson(
            """{"main":{"jbom":"active","text_button_limit":"Продлить"},"tariffs":{"plans":[{"name":"1 месяц",
            "price_current":"199","price_high":"","type":"month1"}]},"adview":{"zero":"z"},"key":{"available_key":true}}"""
        )
        // The sections are posted asynchronously, so the test waits on jbom before reading other
        // fields of the same parse.
        waitUntil("the parsed main") { JsonParser.main.value?.jbom == "active" }
        assertEquals("Продлить", JsonParser.main.value?.textButtonLimit)
        assertEquals("month1", JsonParser.tariffs.value?.plans?.single()?.type)
        assertEquals(true, JsonParser.key.value?.availableKey)

        // Input holding only tariffs still resets main and key: jbom goes back to "default" and
        // availableKey to false, so a section missing from the input does not keep the previous
        // parse's values.
        JsonParser.parseJson("""{"tariffs":{"depend":{"title_label":"Тарифы"}}}""")
        waitUntil("the partial data") { JsonParser.main.value?.jbom == "default" }
        assertEquals("Тарифы", JsonParser.tariffs.value?.depend?.titleLabel)
        assertEquals(false, JsonParser.key.value?.availableKey)

        JsonParser.parseJson("""{"main":{"jbom":"active"}}""")
        waitUntil("the parsed main") { JsonParser.main.value?.jbom == "active" }
        // Malformed JSON resets every section to its defaults, including main's loading title.
        // Setting jbom to "active" first means the wait on "default" can only succeed through that
        // reset.
        JsonParser.parseJson("{not json")
        waitUntil("the defaults") { JsonParser.main.value?.jbom == "default" }
        assertEquals("Загружаем данные...", JsonParser.main.value?.limitContainerTitle)
    }

    @Test
    fun mainDataIsRequestedOnlyWhenRegisteredAndNotTwiceWithin500Ms() {
        // AppState is initialised before the view model reads registration. While the device is
        // unregistered, the main button stays disabled and the status says no VPN is set up.
        AppState.init(app)
        val viewModel = SettingsViewModel()
        idle()
        assertEquals(false, viewModel.isMainButtonEnabled.value)
        assertEquals("VPN не настроен", viewModel.vpnStatusText.value)

        // The device is registered on the server (expecting RegApiResult.Success(301)) and then
        // locally, and only after both does updateData fetch the main data.
        assertEquals(RegApiResult.Success(301), runBlocking { NetworkRepository().sendRegRequest(uuid) })
        AppState.setRegistered(true)
        viewModel.updateData()
        waitUntil("the main data") { JsonParser.main.value?.limitContainerTitle == "Подписка не активна" }
        assertEquals(true, viewModel.isMainButtonEnabled.value)

        // The title is reset to its default and updateData is called again within 500 ms of the
        // last request. After 300 ms and a looper drain the title is still the default, so the
        // second request was skipped.
        JsonParser.setDefaultValues()
        viewModel.updateData()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Загружаем данные...", JsonParser.main.value?.limitContainerTitle)
        // The second sleep puts at least 800 ms since the skipped call, past the window, so the
        // third call fetches again.
        Thread.sleep(500)
        idle(500)
        viewModel.updateData()
        waitUntil("the main data again") { JsonParser.main.value?.limitContainerTitle == "Подписка не активна" }
    }

    @Test
    fun toggleSwitchTellsItsListenerOfUserFlipsOnly() {
        val toggle = ToggleSwitch(ContextThemeWrapper(app, R.style.AppTheme))
        val calls = mutableListOf<Boolean>()
        toggle.setOnBeforeCheckedChangeListener(object : ToggleSwitch.OnBeforeCheckedChangeListener {
            override fun onBeforeCheckedChanged(toggleSwitch: ToggleSwitch, checked: Boolean) {
                // The listener runs before the flip, so isChecked still reads false while it is
                // told the new value true.
                assertFalse("called before the change", toggleSwitch.isChecked)
                calls += checked
            }
        })
        toggle.performClick()
        assertEquals(listOf(true), calls)
        assertTrue(toggle.isChecked)
        // Programmatic changes through setCheckedInternal and the isChecked setter must not reach
        // the listener, so calls still holds only the user click.
        toggle.setCheckedInternal(false)
        toggle.isChecked = true
        assertEquals(listOf(true), calls)
    }

    @Test
    fun networkRepositoryTurnsEveryFailureIntoItsErrorCase() = runBlocking {
        val repository = NetworkRepository()
        // Before registration the main request yields an Error. The registration call after it
        // lets the key request reach the server, which refuses with a message that starts with the
        // inactive-subscription text.
        assertEquals(MainApiResult.Error::class, repository.sendMainRequest(uuid)::class)
        repository.sendRegRequest(uuid)
        val refused = repository.sendPostRequestAndProcess("dfphojsdfvhg230453/getkey", uuid)
        assertTrue((refused as ApiResult.Error).message.startsWith("Подписка не активна"))
        // A payment request for this device's unpaid state maps to error code 400.
        assertEquals(PaymentApiResult.Error(400), repository.sendNewPostRequestAndProcess("year", "cloud:card", uuid))

        // A loopback server on an ephemeral port answers every path with an HTML body: 200 for
        // paths ending in "reg" and 500 for the rest. This exercises both an HTTP error status and
        // a 200 body that cannot be parsed.
        val garbage = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        garbage.createContext("/") { exchange ->
            val body = "<html>oops</html>".toByteArray()
            exchange.sendResponseHeaders(if (exchange.requestURI.path.endsWith("reg")) 200 else 500, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        garbage.start()
        try {
            // Repositories created after the property is set send their requests to this server.
            // The main request turns the 500 status into a message that carries the code.
            System.setProperty("alvovan.api", "http://127.0.0.1:${garbage.address.port}")
            assertEquals(MainApiResult.Error("Ошибка ответа от сервера (500)"), NetworkRepository().sendMainRequest(uuid))
            assertTrue(NetworkRepository().sendRegRequest(uuid) is RegApiResult.Error)
        } finally {
            // The server is stopped in finally, so its port is released even when an assertion
            // fails.
            garbage.stop(0)
        }

        // ServerSocket(0) reserves a free port and closes it at once, so connections to it are
        // refused. The base URL here ends in a slash, unlike the one above.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("alvovan.api", "http://127.0.0.1:$closedPort/")
        assertTrue(NetworkRepository().sendRegRequest(uuid) is RegApiResult.Error)
        // When no response arrives at all, the payment result carries code 0.
        assertEquals(PaymentApiResult.Error(0), NetworkRepository().sendNewPostRequestAndProcess("month1", "cloud:card", uuid))
    }

    @Test
    fun importedConfigMustParse() = runBlocking {
        // The tunnel name comes from the file name without ".conf", which is why "office" is
        // expected below.
        val file = File(app.filesDir, "office.conf")
        // A PrivateKey too short to parse makes execute throw with the tunnel-creation message
        // instead of importing.
        file.writeText("[Interface]\nPrivateKey = short\nAddress = 10.0.0.2/32\n")
        try {
            TunnelImportTask(file).execute()
            fail("a config with a bad key was imported")
        } catch (e: Exception) {
            assertEquals("Не удалось создать туннель", e.message)
        }
        val key = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="
        // With a key of valid length and both an Interface and a Peer section, the config parses
        // and the import succeeds.
        file.writeText("[Interface]\nPrivateKey = $key\nAddress = 10.0.0.2/32\n\n[Peer]\nPublicKey = $key\nAllowedIPs = 0.0.0.0/0\n")
        assertEquals("office", TunnelImportTask(file).execute().name)
    }
}
