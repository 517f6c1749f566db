/*
 * Hosts the main screen: a bottom navigation bar, a detail container for fragments and a toolbar
 * menu. onCreate wires the back-stack listener, a back callback and the tab listener, then asks
 * for notification access, fetches the FCM token and applies the saved theme. Once the token
 * arrives, a coroutine registers it for push, and an update check starts; onResume starts another
 * check each time. A back-stack listener enables the back callback only while fragments are
 * stacked. The callback and tab taps keep currentSelectedItem in step with the checked tab.
 */
package ru.alvovan.android.activity

import android.Manifest
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alvovan.android.R
import ru.alvovan.android.fragment.SettingsFragment
import ru.alvovan.android.fragment.TunnelDetailFragment
import ru.alvovan.android.fragment.TunnelEditorFragment
import ru.alvovan.android.model.ObservableTunnel
import ru.alvovan.android.util.AddPushApiResult
import ru.alvovan.android.util.DeviceUUIDGenerator
import ru.alvovan.android.util.NetworkRepository
import ru.alvovan.android.util.UpdateManager

/**
 * The activity is its own back-stack listener, so each push or pop re-evaluates whether back
 * should pop a fragment or fall through to the system default.
 */
class MainActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener {

    // Лончер для запроса разрешения
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // Разрешение предоставлено, можно отправлять уведомления
            } else {
                // Разрешение не предоставлено
                Log.d(TAG, "Атдай")
            }
        }
    /**
     * Companion fields outlive the activity instance, so the selected tab carries over when the
     * activity is recreated in the same process.
     */
    companion object {
        private const val TAG = "alvovan/Main"

        // Идентификатор выбранного элемента нижней навигации
        var currentSelectedItem = R.id.menu_item_3
    }

    /** Reading this before onCreate throws UninitializedPropertyAccessException. */
    private lateinit var bottomNavigationView: BottomNavigationView

    // Приватные поля
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Replaced with a new instance by the FCM callback and by every onResume, so it holds
     * whichever check ran last.
     */
    private var updateManager: UpdateManager? = null

    /** Обратный вызов для нажатия "назад". */
    private var backPressedCallback: OnBackPressedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        // Инициализация репозитория
        val networkRepository = NetworkRepository()

        // Слушатель обратного стека
        supportFragmentManager.addOnBackStackChangedListener(this)
        // Обработчик для кнопки "назад"
        backPressedCallback = onBackPressedDispatcher.addCallback(this) { handleBackPressed() }
        // Must be assigned before the listeners and post calls below touch it, because it is
        // lateinit.
        bottomNavigationView = findViewById(R.id.bottom_navigation)

        // Настройки приложения
        sharedPreferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)

        // Проверка и запрос на разрешение
        checkNotificationSettings()

        // Получение FCM-токена
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure the early return skips both push registration and the update check
                // started in this callback; onResume still checks for updates.
                Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            val token = task.result
            // Асинхронная отправка push
            lifecycleScope.launch {
                Log.d(TAG, "Version: Dev 0.45 Mirage")
                // Registration runs inside lifecycleScope, so it is cancelled if the activity is
                // destroyed before the request finishes.
                val deviceId = DeviceUUIDGenerator(this@MainActivity).getDeviceUUID()
                val apiResult = networkRepository.sendAddPushRequest(deviceId, token)
                if (apiResult is AddPushApiResult.Success) {
                    Log.d(TAG, "Push добавлен успешно, результат: ${apiResult.result}")
                } else if (apiResult is AddPushApiResult.Error) {
                    Log.e(TAG, "Ошибка при добавлении push: ${apiResult.message}")
                }
            }
            // Together with onResume, this means checkForUpdates can run twice around launch.
            updateManager = UpdateManager(this, networkRepository)
            updateManager?.checkForUpdates(this, this)
            Log.d(TAG, "FCM registration token received")
        }
        // Настройка навигации
        bottomNavigationView.setOnItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.menu_item_1 -> {
                    // Загрузить SettingsFragment в detail_container
                    val transaction = supportFragmentManager.beginTransaction()
                    // Replace plus addToBackStack means each tap on this tab stacks another entry;
                    // for example, two taps leave a count of 2, and back removes them one at a
                    // time.
                    transaction.replace(R.id.detail_container, SettingsFragment())
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    transaction.addToBackStack(null)
                    transaction.commit()
                    // Обновить текущий выбранный элемент
                    currentSelectedItem = item.itemId
                    true
                }
                // Popping with a null name and the inclusive flag removes every entry, so the
                // detail container returns to its base content.
                R.id.menu_item_3 -> {
                    // Очистить стек и вернуться к главному экрану
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    // Обновить текущий выбранный элемент
                    currentSelectedItem = item.itemId
                    true
                }
                R.id.menu_item_5 -> { // Открыть Telegram
                    // The tg scheme opens the Telegram app directly; if no app handles it,
                    // startActivity throws ActivityNotFoundException and the catch falls back to
                    // the web link in a chooser.
                    val telegramIntent = Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=examplechannel"))
                    try {
                        startActivity(telegramIntent)
                    } catch (e: ActivityNotFoundException) {
                        // Если Telegram не установлен, открываем в браузере
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplechannel"))
                        startActivity(Intent.createChooser(browserIntent, "Открыть с помощью"))
                    }
                    try {
                        // Вернуть отметку на ранее выбранный элемент
                        bottomNavigationView.post {
                            bottomNavigationView.menu.findItem(currentSelectedItem)?.isChecked = true
                        }
                    } catch (e: Throwable) {
                        Log.e("ShumVPN/Application", Log.getStackTraceString(e))
                    }
                    true
                }
                else -> false
            }
        }
        // Восстановить выбранный элемент при инициализации активности
        bottomNavigationView.post {
            // Posted so the check is applied after the menu is laid out; after a recreation this
            // restores the tab kept in the companion field.
            bottomNavigationView.menu.findItem(currentSelectedItem)?.isChecked = true
        }

        // Начальное состояние обработчика "назад"
        onBackStackChanged()
        applySavedThemeAsync()

        // Обновление иконок в меню в зависимости от темы
        val menu = bottomNavigationView.menu
        // isSystemInDarkTheme is always false, so this always sets the light home icon.
        updateMenuIcons(menu, isSystemInDarkTheme())
    }

    /**
     * The flag is read on an IO thread and applied back on the main thread. It comes from the
     * activity's getPreferences file, not from the "AppPreferences" file opened in onCreate.
     */
    private fun applySavedThemeAsync(): Job =
        // Запуск корутины в жизненном цикле активности
        lifecycleScope.launch {
            val isDarkTheme =
                withContext(Dispatchers.IO) { // Выполняем работу на IO потоке
                    val sharedPrefs = getPreferences(Context.MODE_PRIVATE)
                    // When the key is absent, the default comes from isSystemInDarkTheme, which is
                    // false, so light mode is used.
                    sharedPrefs.getBoolean(getString(R.string.key_dark_theme), isSystemInDarkTheme())
                }
            applyTheme(isDarkTheme)
        }

    internal fun isSystemInDarkTheme(): Boolean {
        // Системная тёмная тема не учитывается
        return false
    }

    /**
     * AppCompat recreates running activities when the default night mode actually changes, which
     * runs onCreate again.
     */
    private fun applyTheme(isDarkTheme: Boolean) {
        if (isDarkTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    private fun updateMenuIcons(menu: Menu, isDarkTheme: Boolean) {
        val iconRes = if (isDarkTheme) R.drawable.ic_home_dark else R.drawable.ic_home
        menu.findItem(R.id.menu_item_3).setIcon(ContextCompat.getDrawable(this, iconRes))
    }

    /**
     * Below API 33 there is no runtime notification permission, so the code can only detect that
     * notifications are off and offer the settings screen.
     */
    private fun checkNotificationSettings() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!notificationManager.areNotificationsEnabled()) {
                showNotificationSettingsDialog()
            }
        } else {
            requestNotificationPermission()
        }
    }

    // Для Android 13 (API 33) и выше
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Проверяем, показывается ли запрос разрешения
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    // AlertDialog для перехода в настройки уведомлений
    private fun showNotificationSettingsDialog() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Уведомления отключены")
            .setMessage("Для полноценной работы приложения необходимо включить уведомления. Хотите включить их сейчас?")
            .setPositiveButton("Да", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                openNotificationSettings() // Открытие системных настроек
            })
            .setNegativeButton("Нет", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                dialog.dismiss() // Закрыть диалог
            }).create().show()
    }

    // Переход в системные настройки уведомлений
    private fun openNotificationSettings() {
        val intent = Intent()
        // Both branches use the same action; the newer one passes the package through the
        // documented extra, the older one through plain string extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS  // Для Android 8.0 и выше
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)  // Указать название пакета приложения
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid) // Для Android 7.x и ниже
        }
        startActivity(intent)
    }

    /**
     * Runs on every return to the foreground, so the update check repeats each time the activity
     * resumes.
     */
    override fun onResume() {
        super.onResume()
        val networkRepository = NetworkRepository()
        updateManager = UpdateManager(this, networkRepository)
        updateManager?.checkForUpdates(this, this)
    }

    private fun handleBackPressed() {
        // Проверка на фрагменты в стеке
        val backStackCount = supportFragmentManager.backStackEntryCount
        // The callback is enabled only when the count is at least 1, so this pop normally happens.
        // For example, a count of 2 pops to 1 and keeps selectedTunnel.
        if (backStackCount >= 1) {
            // Если в стеке есть фрагменты, вернуться назад
            supportFragmentManager.popBackStack()
        }

        // A count of 1 means this pop empties the stack, so the selected tunnel is cleared as the
        // detail screen closes.
        if (backStackCount == 1) {
            selectedTunnel = null
        }
        // Only the check moves to Home: reselecting it would run its listener, which pops the
        // whole stack.
        bottomNavigationView.menu.findItem(R.id.menu_item_3).isChecked = true
        currentSelectedItem = R.id.menu_item_3
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // The toolbar up button is routed through the dispatcher, so it behaves exactly like
            // the back key.
            onBackPressedDispatcher.onBackPressed()
            return true
        } else if (id == R.id.menu_action_edit) {
            // Загрузить TunnelEditorFragment в detail_container
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.detail_container, TunnelEditorFragment())
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.addToBackStack(null)
            transaction.commit()
            return true
        } else if (id == R.id.menu_action_save) {
            // Returning false lets the event go on to the fragments' own menu handlers.
            return false
        } else if (id == R.id.menu_settings) {
            val intent = Intent(this, SettingsActivity::class.java)
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackStackChanged() {
        val backStackCount = supportFragmentManager.backStackEntryCount
        // When disabled, the dispatcher falls through to the default back behaviour, which
        // finishes the activity.
        backPressedCallback?.isEnabled = backStackCount >= 1
    }

    override fun onBackStackChangeStarted(fragment: Fragment, pop: Boolean) {
    }

    override fun onBackStackChangeCommitted(fragment: Fragment, pop: Boolean) {
    }

    /**
     * Returns false without touching fragments once state is saved, since committing or popping
     * then would throw IllegalStateException.
     */
    override fun onSelectedTunnelChanged(oldTunnel: ObservableTunnel?, newTunnel: ObservableTunnel?): Boolean {
        val fm = supportFragmentManager
        if (fm.isStateSaved)
            return false
        val backStackCount = fm.backStackEntryCount

        if (newTunnel == null) {
            // Pops synchronously back to entry id 0 inclusive, emptying the detail stack when no
            // tunnel is selected.
            fm.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else if (backStackCount == 0) {
            // Загрузить TunnelDetailFragment в detail_container
            val transaction = fm.beginTransaction()
            // Added only when the stack is empty, so picking another tunnel while the detail
            // screen is open (count 1) changes no fragments.
            transaction.add(R.id.detail_container, TunnelDetailFragment(), null)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.addToBackStack(null)
            transaction.commit()
        } else if (backStackCount == 2) {
            // A count of 2 means another screen sits on top of the detail view, for example the
            // editor opened from the toolbar; one pop returns to the detail view.
            fm.popBackStackImmediate()
        }
        return true
    }

    var tunnel: ObservableTunnel? = null
}
