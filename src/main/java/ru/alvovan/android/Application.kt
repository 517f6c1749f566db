package ru.alvovan.android

import android.util.Log
import backend.StatefulBackend
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.alvovan.android.model.TunnelManager

/**
 * Holds the app-wide backend, tunnel manager and coroutine scope; the scope runs on the main thread, so
 * work launched in it may touch the UI and moves blocking calls to Dispatchers.IO itself. A failure in
 * one job (a failed update download, say) is logged and leaves the others running.
 */
class Application : android.app.Application() {
    private val coroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, e -> Log.e(TAG, "Background work failed", e) }
    )
    private lateinit var backend: StatefulBackend
    private lateinit var tunnelManager: TunnelManager

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        // Without Google Play services the token request fails later; start-up itself carries on.
        if (FirebaseApp.initializeApp(this) == null) Log.w(TAG, "Firebase is not configured")
        backend = StatefulBackend()
        tunnelManager = TunnelManager(this, backend)
    }

    companion object {
        private const val TAG = "alvovan/Application"
        private lateinit var instance: Application

        @JvmStatic
        fun get(): Application = instance

        val tunnelManager: TunnelManager
            get() = instance.tunnelManager

        val coroutineScope: CoroutineScope
            get() = instance.coroutineScope

        fun getBackend(): StatefulBackend = instance.backend
    }
}
