package ru.alvovan.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import apistub.ApiServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import ru.alvovan.android.widget.ToggleSwitch

/**
 * The start command's launcher, not a test: starts the API stand-in on 127.0.0.1, points the app at it,
 * launches the app's launcher activity as Android does, lets it register and load its main data, then
 * prints the main screen and writes it as a PNG (native graphics, which load on x86_64 only).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        // Port 0 lets the system pick a free port; baseUrl reports the one chosen.
        val server = ApiServer.start(0)
        // Must come before buildActivity, or the app's first calls go to its usual address.
        System.setProperty("alvovan.api", server.baseUrl())
        val context = RuntimeEnvironment.getApplication()
        // The double bang throws if the manifest names no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        // setup runs create, start, postCreate, resume and makes the window visible, so views are
        // laid out for the later draw.
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        val title = activity.findViewById<TextView>(R.id.main_title)
        val button = activity.findViewById<Button>(R.id.main_button)
        val deadline = System.currentTimeMillis() + 15_000
        // Ready means both that the main button is enabled and that the title has left the loading
        // text; the wall-clock deadline bounds the wait.
        while (System.currentTimeMillis() < deadline && !(button.isEnabled && title.text != "Загружаем данные...")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        // A further 500 ms of looper time lets updates posted after readiness reach the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val switch = activity.findViewById<ToggleSwitch>(R.id.start_switch)
        println("API stand-in:  ${server.baseUrl()}")
        println("Status:        ${activity.findViewById<TextView>(R.id.status_text).text}")
        println("Main title:    ${title.text}")
        println("Message:       ${activity.findViewById<TextView>(R.id.main_message).text}")
        println("Button:        ${button.text} (${if (button.isEnabled) "enabled" else "disabled"})")
        println("Switch:        ${if (switch.isChecked) "on" else "off"} (${if (switch.isEnabled) "enabled" else "disabled"})")
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) {
            val root = activity.window.decorView
            // The bitmap takes the decor view's laid-out size, so the image covers the whole
            // window.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start-screen.png").absoluteFile
            // PNG is lossless, so the quality of 100 has no effect on the output.
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen:        $png")
        } else {
            println("Screen:        no PNG written (native graphics load on x86_64 only)")
        }
        // Reached only if nothing above threw.
        server.stop()
    }
}
