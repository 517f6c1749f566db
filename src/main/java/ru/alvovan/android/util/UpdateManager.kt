/*
 * Checks a server for app updates and shows an update dialog based on the reply. From that dialog
 * it either opens a link or streams an APK straight into a PackageInstaller session and commits
 * it. checkForUpdates is the entry point: it sends the device UUID through NetworkRepository, then
 * calls showAlertUpdate or showDefaultUpdate according to updateApp, and those dialogs launch
 * downloadAndUpdate on Application.coroutineScope. The commit reports back through a PendingIntent
 * broadcast to InstallReceiver, which starts the system confirmation screen when user action is
 * needed. A companion flag, isDialogShowing, is shared by the update dialogs and the registration
 * retry dialog, so a new one is not raised while it is set.
 */
package ru.alvovan.android.util

import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.alvovan.android.Application

/**
 * The stored Context is used for the UUID generator, receiver registration and the package
 * installer; networkRepository is used only for the update check.
 */
class UpdateManager(
    private val context: Context,
    private val networkRepository: NetworkRepository
) {

    companion object {
        private const val TAG = "UpdateManager"
        private const val ACTION_INSTALL_COMPLETE = "ru.alvovan.android.INSTALL_COMPLETE"
        /**
         * Held in the companion, so all UpdateManager instances share it. Each show method returns
         * early while it is true and sets it before building a dialog.
         */
        private var isDialogShowing: Boolean = false
    }

    /**
     * Wraps the ACTION_VIEW intent in a chooser so the user picks which app handles updateLink.
     */
    private fun openLink(activity: Activity, updateInfo: UpdateInfo) {
        val intent = Intent(Intent.ACTION_VIEW, updateInfo.updateLink.toUri())
        val chooser = Intent
            .createChooser(intent, "Открыть с помощью")
        activity.startActivity(chooser)
    }

    /**
     * Non-cancelable dialog used when updateApp is "alert". The positive button is created with a
     * null listener and rewired in the show listener, because AlertDialog's own button handler
     * would dismiss the dialog on click. With the button's click listener replaced, the dialog
     * stays on screen while the update runs.
     */
    private fun showAlertUpdate(activity: Activity, updateInfo: UpdateInfo) {
        if (isDialogShowing) return
        isDialogShowing = true
        val dialog = AlertDialog.Builder(activity)
            .setTitle(updateInfo.updateTitle)
            .setMessage(updateInfo.updateMessage)
            .setCancelable(false)
            .setPositiveButton("Обновить", null)
            .create()
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                // Disabling the button first keeps a second tap from starting another download.
                button.isEnabled = false
                button.text = "Обновление..."
                // Any updateType other than "link" is treated as a direct APK URL and downloaded.
                if (updateInfo.updateType != "link") {
                    // The download runs on Application.coroutineScope, not on the calling
                    // Activity's lifecycle scope.
                    Application.coroutineScope.launch {
                        downloadAndUpdate(updateInfo.updateLink)
                    }
                } else {
                    openLink(activity, updateInfo)
                    button.isEnabled = false
                    button.text = "Ссылка открыта"
                }
            }
        }
        dialog.show()
    }

    /**
     * Dismissible variant used when updateApp is "default". The user can postpone, and the
     * positive button, the negative button and the dismiss listener all clear isDialogShowing, so
     * a later check can show the dialog again.
     */
    private fun showDefaultUpdate(activity: Activity, updateInfo: UpdateInfo) {
        Log.d("Updater", isDialogShowing.toString())
        if (isDialogShowing) return
        isDialogShowing = true
        AlertDialog.Builder(activity)
            .setTitle(updateInfo.updateTitle)
            .setMessage(updateInfo.updateMessage)
            .setPositiveButton("Обновить") { _, _ ->
                if (updateInfo.updateType != "link") {
                    Application.coroutineScope.launch {
                        downloadAndUpdate(updateInfo.updateLink)
                    }
                } else {
                    openLink(activity, updateInfo)
                }
                // Cleared as soon as the download is launched; downloadAndUpdate clears it again
                // in its outer finally block.
                isDialogShowing = false
            }
            .setNegativeButton("Отложить") { dialog, _ ->
                dialog.dismiss()
                isDialogShowing = false
            }
            .setOnDismissListener {
                isDialogShowing = false
            }
            .show()
    }

    /**
     * Returns before any network call while a dialog is up. The request runs in the owner's
     * lifecycleScope, and an updateApp value other than "alert" or "default" ends the coroutine
     * without a dialog.
     */
    fun checkForUpdates(activity: Activity, lifecycleOwner: LifecycleOwner) {
        if (isDialogShowing) return
        lifecycleOwner.lifecycleScope.launch {
            // A DeviceUUIDGenerator is built from the stored context on every check.
            val result = networkRepository.sendCheckUpdateRequest(
                DeviceUUIDGenerator(context).getDeviceUUID()
            )
            when (result) {
                is CheckUpdateApiResult.Success -> {
                    val updateInfo = result.updateInfo
                    when (updateInfo.updateApp) {
                        "alert" -> {
                            showAlertUpdate(activity, updateInfo = updateInfo)
                        }
                        "default" -> {
                            showDefaultUpdate(activity, updateInfo = updateInfo)
                        }
                        else -> return@launch
                    }

                }
                is CheckUpdateApiResult.Error -> {
                    Log.e(TAG, "Ошибка обновления")
                }
            }
        }
    }

    /**
     * Streams the APK at url into an installer session without a temporary file, then commits it.
     * The receiver is registered before the download and unregistered in the outer finally block.
     * Any exception is rethrown to the caller after the session is abandoned.
     */
    suspend fun downloadAndUpdate(url: String) = withContext(Dispatchers.IO) {
        val receiver = InstallReceiver()
        val intent = Intent(ACTION_INSTALL_COMPLETE).apply {
            setClass(context, InstallReceiver::class.java)
        }
        // From API 31 a PendingIntent must declare its mutability. It is mutable here because the
        // installer adds EXTRA_STATUS and the related extras to this intent.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every download
        // and refreshes its extras.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags)
        // Not exported on every version: below API 33 ContextCompat guards it with the manifest's
        // DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
        ContextCompat.registerReceiver(context, receiver,
            IntentFilter(ACTION_INSTALL_COMPLETE),
            ContextCompat.RECEIVER_NOT_EXPORTED)
        try {
            Log.d(TAG, "Starting download from $url")
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connect()
            }
            // Only HTTP 200 goes on; any other code aborts before an installer session is created.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Failed to connect: ${connection.responseCode}")
                connection.disconnect()
                throw IOException("Update could not be fetched: ${connection.responseCode}")
            }
            // contentLengthLong is -1 when the server sends no length, and openWrite accepts -1 as
            // an unknown size.
            val fileSize = connection.contentLengthLong
            Log.d(TAG, "Total download size: $fileSize bytes")
            val packageInstaller = context.packageManager.packageInstaller
            val params = PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
                // setAppPackageName limits the session to this app's own package, so the APK can
                // only install as an update of itself.
                setAppPackageName(context.packageName)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    setInstallReason(PackageManager.INSTALL_REASON_USER)
                }
            }
            val sessionId = packageInstaller.createSession(params)
            val session = packageInstaller.openSession(sessionId)
            try {
                try {
                    session.openWrite("package", 0, fileSize).use { outputStream ->
                        connection.inputStream.use { inputStream ->
                            val buffer = ByteArray(8192)
                            var totalBytes = 0L
                            var bytesRead: Int

                            // read returns -1 at end of stream, which ends the loop. For example,
                            // a 20,000-byte body is written as 8192, 8192 and 3616 bytes, and the
                            // log then shows 20000 / 20000.
                            while (inputStream.read(buffer).also { bytesRead = it } >= 0) {
                                outputStream.write(buffer, 0, bytesRead)
                                totalBytes += bytesRead
                                Log.d(TAG, "Downloaded: $totalBytes / $fileSize bytes")
                            }
                        }
                    }
                    Log.d(TAG, "Download complete, starting installation")
                    // commit returns immediately; the outcome arrives later as a broadcast to
                    // InstallReceiver through this IntentSender.
                    session.commit(pendingIntent.intentSender)
                } catch (e: Exception) {
                    Log.e(TAG, "Error during download/install", e)
                    // Abandoning discards the partially written session before the exception
                    // propagates.
                    session.abandon()
                    throw e
                }
            } finally {
                // Runs on success and on failure: the session handle is closed after commit or
                // abandon, and the HTTP connection is released.
                session.close()
                connection.disconnect()
            }
        } finally {
            // Cleared whatever the outcome, which lets update dialogs appear again after a
            // download started from the alert dialog.
            isDialogShowing = false
            context.unregisterReceiver(receiver)
        }
    }
    /**
     * Handles the installer's status broadcast. A missing EXTRA_STATUS defaults to
     * STATUS_PENDING_USER_ACTION, so such a broadcast takes the confirmation path.
     */
    class InstallReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                Log.e(TAG, "Received null intent")
                return
            }
            val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            when (status) {
                PackageInstaller.STATUS_SUCCESS -> Log.d(TAG, "Installation successful")
                PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                    val confirmIntent = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                    if (confirmIntent != null) {
                        // NEW_TASK is needed because a receiver's context is not an Activity.
                        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            context.startActivity(confirmIntent)
                        } catch (e: Exception) {
                            Log.e(TAG, "Error starting confirm activity", e)
                        }
                    } else {
                        Log.e(TAG, "Confirm intent is null. Extra keys: ${intent.extras?.keySet().toString()}")

                        val fallbackIntent = Intent(Intent.ACTION_VIEW).apply {
                            val apkUri = "file:///data/app/${context.packageName}.apk".toUri()
                            setDataAndType(apkUri, "application/vnd.android.package-archive")
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        try {
                            context.startActivity(fallbackIntent)
                        } catch (e: Exception) {
                            Log.e(TAG, "Error starting install fallback activity", e)
                        }
                    }
                }
                else -> {
                    // Any other status, such as STATUS_FAILURE or STATUS_FAILURE_ABORTED, is only
                    // logged together with the installer's message.
                    val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                    Log.e(TAG, "Installation failed: $status, $message")
                }
            }
        }
    }

    /**
     * Non-cancelable retry dialog for a failed registration. Retry clears the flag and sends a
     * registration request through a new NetworkRepository. Only a result of 301 marks the app
     * registered; any other result, or an Error, calls this method again, so the dialog keeps
     * coming back until registration succeeds. A thrown exception only records the unregistered
     * state and does not reopen the dialog.
     */
    fun showUnsuccessfulReg(activity: Activity) {
        if (isDialogShowing) return
        isDialogShowing = true

        AlertDialog.Builder(activity)
            .setTitle("Ошибка регистрации")
            .setMessage("Отсутствует подключение или произошла ошибка. Повторите или обратитесь в поддержку")
            .setCancelable(false)
            .setPositiveButton("Повторить") { _, _ ->
                isDialogShowing = false

                // Перерегистрируем
                val networkRepository = NetworkRepository()

                activity.applicationContext.applicationScope.launch {
                    try {
                        val deviceUUID = DeviceUUIDGenerator(activity).getDeviceUUID()
                        val result = networkRepository.sendRegRequest(deviceUUID)

                        when (result) {
                            is RegApiResult.Success -> {

                                if (result.result == 301) {
                                    AppState.setRegistered(true)
                                } else {
                                    AppState.setRegistered(false)
                                    // Если все еще не ок - показываем снова
                                    showUnsuccessfulReg(activity)
                                }
                            }
                            is RegApiResult.Error -> {
                                AppState.setRegistered(false)
                                // Ошибка регистрации - показываем снова
                                showUnsuccessfulReg(activity)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("Reg", "Ошибка при выполнении запроса регистрации", e)
                        AppState.setRegistered(false)
                    }
                }
            }
            .setOnDismissListener {
                isDialogShowing = false
            }
            .show()
    }

}
