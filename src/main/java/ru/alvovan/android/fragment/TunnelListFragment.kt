/*
 * Runs the main VPN screen. It registers the device on first use, fetches a key from the server
 * when the user switches the toggle on, imports that key as a tunnel and brings it up, and shows
 * live traffic counters. onCreate prepares the connectivity manager and network callback.
 * onViewCreated wires the buttons, observers and toggle, then checks registration. onResume and
 * onPause start and stop both the two-second traffic poll and the network callback. Tunnel work
 * goes through Application.tunnelManager on the IO dispatcher, and _isSwitchEnabled is turned off
 * while a network or tunnel operation runs and back on when it ends.
 */
package ru.alvovan.android.fragment

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.TrafficStats
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import backend.TunnelState
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.wireguard.config.Config
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alvovan.android.Application
import ru.alvovan.android.R
import ru.alvovan.android.databinding.ObservableKeyedRecyclerViewAdapter
import ru.alvovan.android.databinding.TunnelListFragmentBinding
import ru.alvovan.android.databinding.TunnelListItemBinding
import ru.alvovan.android.model.ObservableTunnel
import ru.alvovan.android.util.ApiResult
import ru.alvovan.android.util.AppState
import ru.alvovan.android.util.DeviceUUIDGenerator
import ru.alvovan.android.util.JsonParser
import ru.alvovan.android.util.NetworkRepository
import ru.alvovan.android.util.RegApiResult
import ru.alvovan.android.util.SettingsViewModel
import ru.alvovan.android.util.UpdateManager
import ru.alvovan.android.widget.ToggleSwitch

class TunnelListFragment : BaseFragment() {
    /**
     * Holds the inflated view from onCreateView until onDestroyView and is null outside that span,
     * so most code reaches it through safe calls.
     */
    var binding: TunnelListFragmentBinding? = null
    private var actionMode: ActionMode? = null
    /**
     * Created in onCreateView but left disabled; when enabled it would finish the current action
     * mode.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * Filled from preferences in onCreateView, before the layout is inflated.
     */
    var isDarkMode = true
    val viewModel: SettingsViewModel by viewModels()

    // LiveData для управления состоянием переключателя
    internal val _isSwitchEnabled = MutableLiveData<Boolean>(true)
    val isSwitchEnabled: LiveData<Boolean> = _isSwitchEnabled

    /**
     * Bound to the main looper, so updateTask runs on the UI thread, where the traffic TextView
     * may be written.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var isAppInBackground = false
    /**
     * Reposts itself every 2000 ms. onResume starts the chain and onPause removes it, so only one
     * chain runs while the fragment is resumed.
     */
    private val updateTask = object : Runnable {
        override fun run() {
            updateTrafficInfo()
            handler.postDelayed(this, 2000)
        }
    }

    /**
     * Baselines are taken when the fragment object is constructed and reset by
     * updateTrafficInfo(true) after a tunnel comes up. The counters are device-wide TrafficStats
     * totals, not per-tunnel figures.
     */
    private var initialRxBytes = TrafficStats.getTotalRxBytes()
    private var initialTxBytes = TrafficStats.getTotalTxBytes()

    private lateinit var connectivityManager: ConnectivityManager
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    /**
     * Set by checkInitialNetworkState and by the callbacks; onAvailable acts only when this flips
     * from false to true.
     */
    private var isNetworkAvailable = false
    /**
     * Keeps register and unregister paired, because ConnectivityManager rejects registering the
     * same callback object twice.
     */
    private var isNetworkCallbackRegistered = false

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppState must be initialised before checkRegistration in onViewCreated reads the
        // registration flag.
        AppState.init(requireContext())
        connectivityManager =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // networkCallback is lateinit, so it must be built here before registerNetworkCallback in
        // onResume uses it.
        setupNetworkCallback()
        checkInitialNetworkState() // Проверяем начальное состояние сети
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFabListeners()
        observeViewModel()
        setupToggleSwitch()
        checkRegistration()
    }

    override fun onResume() {
        super.onResume()
        if (isAppInBackground) {
            isAppInBackground = false
            Log.d(TAG, "Приложение развернуто после сворачивания")
        }
        viewModel.updateData()
        handler.post(updateTask)
        registerNetworkCallback()
        updateUiState()
        // On every resume, if VPN permission was revoked or no tunnel remains, all tunnels are
        // deleted and the UI is redrawn. isVpnProfileValid also unchecks the switch in that case.
        viewLifecycleOwner.lifecycleScope.launch {
            if (!isVpnProfileValid()) {
                clearAllTunnels()
                updateUiState()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(updateTask)
        unregisterNetworkCallback()
    }

    override fun onStop() {
        super.onStop()
        isAppInBackground = true
        SettingsViewModel.lastUpdateTime = 0
        Log.d(TAG, "Приложение свернуто")
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The theme is read before inflation so the value is ready when the layout is built.
        isDarkMode = isDarkThemeEnabled()
        binding = TunnelListFragmentBinding.inflate(inflater, container, false).also { b ->
            b.lifecycleOwner = viewLifecycleOwner
            b.viewModel = viewModel
        }

        // Tied to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            actionMode?.finish()
        }
        backPressedCallback?.isEnabled = false
        return binding?.root
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The tunnel list is loaded in a coroutine, so it appears after the first frame. The row
        // handler gives every row binding a reference to this fragment.
        val b = binding ?: return
        b.fragment = this
        lifecycleScope.launch {
            binding!!.tunnels = Application.tunnelManager.getTunnels()
        }
        b.rowConfigurationHandler =
            object : ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler<TunnelListItemBinding, ObservableTunnel> {
                override fun onConfigureRow(
                    binding: TunnelListItemBinding,
                    item: ObservableTunnel,
                    position: Int,
                ) {
                    binding.fragment = this@TunnelListFragment
                }
            }
    }

    override fun onDestroyView() {
        // Cleared before super so coroutines that finish later find no view and skip their UI
        // writes.
        binding = null
        super.onDestroyView()
    }

    private fun setupFabListeners() {
        // Both buttons are looked up in the host activity's layout, not in this binding, so that
        // layout must contain these ids.
        requireActivity().findViewById<FloatingActionButton>(R.id.settings_fab)
            .setOnClickListener {
                requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_item_1
            }
        requireActivity().findViewById<FloatingActionButton>(R.id.share_fab)
            .setOnClickListener {
                // Tries the app-scheme link first; if no activity can handle it, falls back to a
                // chooser for the web link.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=sampleapp"))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val shareIntent = Intent.createChooser(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://t.me/sampleapp")
                        ),
                        "Открыть с помощью"
                    )
                    startActivity(shareIntent)
                }
            }
    }

    private fun observeViewModel() {
        // Each observer is bound to viewLifecycleOwner, so updates stop when the view is
        // destroyed.
        viewModel.limitContainerTitle.observe(viewLifecycleOwner) { binding?.mainTitle?.text = it }
        viewModel.limitContainerText.observe(viewLifecycleOwner) { binding?.mainMessage?.text = it }
        viewModel.textButtonLimit.observe(viewLifecycleOwner) { binding?.mainButton?.text = it }
        viewModel.isMainButtonEnabled.observe(viewLifecycleOwner) { binding?.mainButton?.isEnabled = it }
        viewModel.countryText.observe(viewLifecycleOwner) { }
        viewModel.vpnStatusText.observe(viewLifecycleOwner) { binding?.statusText?.text = it }
        // When a key becomes available but the profile is invalid (no VPN permission or no
        // tunnel), the profile is rebuilt. That deletes the tunnels and restarts the permission
        // flow, which then fetches a fresh key.
        viewModel.availableKey.observe(viewLifecycleOwner) { availableKey ->
            viewLifecycleOwner.lifecycleScope.launch {
                if (availableKey == true && !isVpnProfileValid()) {
                    recreateVpnProfile()
                }
            }
        }

        viewModel.countryFlag.observe(viewLifecycleOwner) {
            val flagResId = resources.getIdentifier(it, "drawable", requireContext().packageName)
        }

    }

    private fun setupToggleSwitch() {
        val toggle = binding?.startSwitch ?: return
        // The listener decides what a toggle does. A true isChecked runs the permission and key
        // flow; otherwise the first tunnel is brought down.
        toggle.setOnBeforeCheckedChangeListener(object : ToggleSwitch.OnBeforeCheckedChangeListener {
            override fun onBeforeCheckedChanged(toggleableView: ToggleSwitch, isChecked: Boolean) {
                val jbomValue = viewModel.jbom.value
                jbomValue?.let { nonNullJbomValue ->
                    Log.e(TAG, nonNullJbomValue)
                }
                // When the main config's jbom equals "exp", the toggle does not connect. It
                // re-enables the switch and pushes SubscriptionFragment onto the back stack
                // instead.
                if (JsonParser.main.value?.jbom != "exp") {
                    viewLifecycleOwner.lifecycleScope.launch {
                        if (isChecked) {
                            requestVpnPermission()
                        } else {
                            val tunnels = withContext(Dispatchers.IO) { Application.tunnelManager.getTunnels() }
                            if (tunnels.isNotEmpty()) {
                                // Only the first tunnel in the list is brought down; any further
                                // tunnels keep their state.
                                toggleTunnelState(tunnels[0], TunnelState.DOWN)
                            }
                            updateUiState()
                        }
                    }
                } else {
                    _isSwitchEnabled.value = true
                    requireActivity().supportFragmentManager.beginTransaction().replace(R.id.main_activity_container, SubscriptionFragment()).addToBackStack(null).commit()
                }

            }
        })
    }

    internal fun checkRegistration() {
        // The registration flag is persisted in AppState, so the request is sent only until a
        // registration succeeds.
        if (!AppState.isRegistered()) {
            sendRegRequest()
        } else {
            enableAppFunctionality()
        }
    }

    private fun registerNetworkCallback() {
        if (!isNetworkCallbackRegistered) {
            // The request requires only the INTERNET capability, so any network that provides it
            // triggers onAvailable.
            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
            isNetworkCallbackRegistered = true
        }
    }

    private fun unregisterNetworkCallback() {
        if (isNetworkCallbackRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            isNetworkCallbackRegistered = false
        }
    }

    private fun sendRegRequest() {
        // Uses its own repository instance, separate from the networkRepository field used by the
        // key and server requests.
        val networkRepository = NetworkRepository()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val deviceId = DeviceUUIDGenerator(requireContext()).getDeviceUUID()
                val result = networkRepository.sendRegRequest(deviceId)
                if (result is RegApiResult.Success) {
                    AppState.setRegistered(true)
                    _isSwitchEnabled.value = true
                    // A Success result alone is not enough; only result 301 enables the app. For
                    // example, a Success carrying 200 first sets the flag true, then shows the
                    // unsuccessful-registration dialog, clears the flag again and disables the
                    // app.
                    if (result.result == 301) {
                        viewModel.updateData()
                        enableAppFunctionality()
                    } else {
                        val updateManager = UpdateManager(requireActivity(), networkRepository)
                        updateManager.showUnsuccessfulReg(requireActivity())
                        AppState.setRegistered(false)
                        disableAppFunctionality()
                    }
                } else if (result is RegApiResult.Error) {
                    val updateManager = UpdateManager(requireActivity(), networkRepository)
                    updateManager.showUnsuccessfulReg(requireActivity())
                    AppState.setRegistered(false)
                    disableAppFunctionality()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Ошибка при выполнении запроса регистрации", e)
                Log.e("BUG", e.message.toString())
                AppState.setRegistered(false)
                disableAppFunctionality()
            }
        }
    }

    internal fun enableAppFunctionality() {
        // Launched on Main because LiveData.setValue throws off the main thread, and callers such
        // as the network callback path reach this through coroutines.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.enableMainButton()
            registerNetworkCallback()
            updateUiState()
            _isSwitchEnabled.value = true
        }
    }

    internal fun disableAppFunctionality() {
        // Runs synchronously and sets LiveData directly, so it must be called on the main thread.
        viewModel.disableMainButton()
        viewModel.resetToDefaultValues()
        _isSwitchEnabled.value = false
    }

    private fun setupNetworkCallback() {
        // ConnectivityManager invokes these methods on its own thread, so each one hops to Main
        // through a coroutine before touching UI or LiveData.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            @RequiresApi(Build.VERSION_CODES.CUPCAKE)
            override fun onAvailable(network: Network) {
                // Only a false-to-true change reruns registration. If Wi-Fi was already seen in
                // checkInitialNetworkState, the first onAvailable for it does nothing.
                if (!isNetworkAvailable) {
                    isNetworkAvailable = true
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        checkRegistration()
                    }
                }
            }

            override fun onLost(network: Network) {
                // Any lost network clears the flag even if another network is still up. The next
                // onAvailable then reruns checkRegistration.
                isNetworkAvailable = false
                lifecycleScope.launch(Dispatchers.Main) {
                    updateUiState()
                }
            }
        }
    }

    private fun checkInitialNetworkState() {
        // The initial state counts only Wi-Fi or cellular transports. With no active network the
        // capabilities are null and the result is false.
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        isNetworkAvailable = capabilities?.let {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        } == true
    }

    /**
     * Reports bytes since the baseline. For example, a baseline of 10_000 received bytes and a
     * current total of 1_058_576 gives 1_048_576, shown as 1.00 МБ.
     */
    fun updateTrafficInfo(resetTraffic: Boolean = false) {
        if (resetTraffic) {
            initialRxBytes = TrafficStats.getTotalRxBytes()
            initialTxBytes = TrafficStats.getTotalTxBytes()
        }

        val currentRxBytes = TrafficStats.getTotalRxBytes()
        val currentTxBytes = TrafficStats.getTotalTxBytes()

        val receivedBytes = currentRxBytes - initialRxBytes
        val sentBytes = currentTxBytes - initialTxBytes

        val receivedText = convertBytesToProperUnit(receivedBytes)
        val sentText = convertBytesToProperUnit(sentBytes)

        // The span covers only index 0, so just the arrow is coloured green and the colon and
        // space keep the default colour.
        val downloadLabel = SpannableString("\u2193: ").apply {
            setSpan(
                ForegroundColorSpan(Color.GREEN),
                0,
                1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        val uploadLabel = SpannableString("\u2191: ").apply {
            setSpan(
                ForegroundColorSpan(Color.RED),
                0,
                1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        val trafficText = TextUtils.concat(
            TextUtils.concat(downloadLabel, receivedText),
            ", ",
            TextUtils.concat(uploadLabel, sentText)
        )

        // The TextView is found through view, not binding. When the view is gone this is a no-op.
        view?.findViewById<TextView>(R.id.traffic_status)?.text = trafficText
    }

    private fun convertBytesToProperUnit(bytes: Long): String {
        // Uses binary steps with two decimals: 1536 becomes 1.50 КБ and 1023 stays 1023 Б. format
        // uses the default locale, so the decimal separator follows the device locale.
        return when {
            bytes >= 1_073_741_824 -> "%.2f ГБ".format(bytes / 1_073_741_824f)
            bytes >= 1_048_576 -> "%.2f МБ".format(bytes / 1_048_576f)
            bytes >= 1_024 -> "%.2f КБ".format(bytes / 1_024f)
            else -> "$bytes Б"
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun onMainButtonClick(view: View) {
        // Clicks are ignored until registration has succeeded.
        if (!AppState.isRegistered()) return

        // funcButtonLimit picks the action: "tariffs" opens the subscription screen, "redirect"
        // opens redirectLimitsLink, and any other value does nothing.
        if (JsonParser.main.value?.funcButtonLimit == "tariffs") {
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.main_activity_container, SubscriptionFragment())
                .addToBackStack(null)
                .commit()
        }
        if (JsonParser.main.value?.funcButtonLimit == "redirect") {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(JsonParser.main.value?.redirectLimitsLink)
                )
            )
        }
    }

    fun onServerChangeClick(view: View) {
        if (!AppState.isRegistered()) return

        viewLifecycleOwner.lifecycleScope.launch {
            val tunnels = withContext(Dispatchers.IO) { Application.tunnelManager.getTunnels() }

            // A server change needs an existing first tunnel in the DOWN state; otherwise a toast
            // names which condition failed.
            if (tunnels.isEmpty() || tunnels[0].state != TunnelState.DOWN) {
                val message = if (tunnels.isEmpty()) "Сначала настройте VPN" else "Для смены сервера выключите VPN"
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                return@launch
            }

            // The switch stays disabled for the request; the finally block or the error branch
            // turns it back on.
            _isSwitchEnabled.value = false

            val deviceUUID = DeviceUUIDGenerator(requireContext()).getDeviceUUID()
            val response = networkRepository.sendPostRequestAndProcess("dfphojsdfvhg230453/change_server", deviceUUID)

            if (response is ApiResult.Success) {
                // The old tunnel is deleted first because the new one is created under the same
                // name, config, taken from the file name.
                if (tunnels.isNotEmpty()) {
                    Application.tunnelManager.delete(tunnels[0])
                }

                // The key bytes are written to config.conf in private storage only long enough to
                // import them. The finally block deletes the file again if a failure left it
                // behind.
                val configFile = File(requireContext().filesDir, "config.conf")
                try {
                    configFile.writeBytes(response.keyData)
                    val tunnel = importTunnelSuspend(configFile)
                    withContext(Dispatchers.Main) {
                        // Only the view-model status is updated here; the new tunnel is not
                        // brought up.
                        updateVpnStatus(listOf(tunnel))
                    }
                    withContext(Dispatchers.IO) {
                        configFile.delete()
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        Log.e(TAG, "Ошибка при смене сервера", e)
                        onServerChangeFailure(this@TunnelListFragment, e)
                    }
                    // Returning skips the success toast, but the finally block still runs and
                    // re-enables the switch.
                    return@launch
                } finally {
                    withContext(Dispatchers.IO) {
                        if (configFile.exists()) {
                            configFile.delete()
                        }
                    }
                    _isSwitchEnabled.value = true
                    updateUiState()
                }

                Toast.makeText(requireContext(), "Сервер успешно изменён", Toast.LENGTH_LONG).show()
            } else if (response is ApiResult.Error) {
                // Every ApiResult.Error gets the same wait message, whatever error it carries.
                Toast.makeText(requireContext(), "Подождите перед обновлением сервера", Toast.LENGTH_LONG).show()
                _isSwitchEnabled.value = true
            }
        }
    }

    private fun isDarkThemeEnabled(): Boolean {
        // A saved preference in the activity's private preferences wins, with system night mode as
        // its default. Without an activity the result is false.
        return activity?.getPreferences(Context.MODE_PRIVATE)
            ?.getBoolean(getString(R.string.key_dark_theme), isSystemInDarkTheme()) ?: false
    }

    private fun isSystemInDarkTheme(): Boolean {
        // Masks uiMode down to the night bits, so only UI_MODE_NIGHT_YES counts as dark; NIGHT_NO
        // and NIGHT_UNDEFINED do not.
        return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }

    override fun onSelectedTunnelChanged(oldTunnel: ObservableTunnel?, newTunnel: ObservableTunnel?) {
    }

    companion object {
        private const val TAG = "sampleapp/TunnelListFragment"
    }

    /**
     * Запрашивает разрешение от системы Android на подключение к VPN
     */
    internal fun requestVpnPermission() {
        // VpnService.prepare returns an intent while user consent is still needed and null once it
        // has been granted. The intent is wrapped in an immutable PendingIntent so
        // StartIntentSenderForResult can launch it, and the answer arrives in
        // requestVpnPermissionLauncher.
        val vpnIntent = VpnService.prepare(requireContext())
        if (vpnIntent != null) {
            val pendingIntent = PendingIntent.getActivity(
                requireContext(),
                0,
                vpnIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val intentSenderRequest = IntentSenderRequest.Builder(pendingIntent.intentSender).build()
            requestVpnPermissionLauncher.launch(intentSenderRequest)
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                continueWithVpnPermissionGranted()
            }
        }
    }

    /**
     * Продолжает процесс подключения после получения разрешения на VPN
     */
    internal suspend fun continueWithVpnPermissionGranted() {
        // The switch is disabled before the network call; the finally block or the error branch
        // enables it again.
        _isSwitchEnabled.value = false

        // Получаем ID устройства для запроса
        val deviceUUID = DeviceUUIDGenerator(requireContext()).getDeviceUUID()

        // Отправляем запрос на получение ключа и получаем результат
        val keyResult = networkRepository.sendPostRequestAndProcess(
            "dfphojsdfvhg230453/getkey",
            deviceUUID
        )

        // Обрабатываем результат запроса
        if (keyResult is ApiResult.Success) {
            // Создаем временный файл конфигурации
            val configFile = File(requireContext().filesDir, "config.conf")

            // The key is written to a file, parsed and imported. The file is deleted after
            // success, and the finally block deletes any leftover after a failure.
            try {
                // Записываем данные ключа в файл
                configFile.writeBytes(keyResult.keyData)

                // Импортируем туннель из конфигурационного файла
                val tunnel = importTunnelSuspend(configFile)

                // Переключаемся в главный поток для UI операций
                withContext(Dispatchers.Main) {
                    // Brings the tunnel up, then resets the traffic baseline so the counters start
                    // at zero for this connection.
                    toggleTunnelState(tunnel, TunnelState.UP)
                    updateTrafficInfo(true)
                }
                withContext(Dispatchers.IO) {
                    configFile.delete()
                }
            } catch (e: Exception) {
                // An import failure is only logged; the user sees no toast, and the finally block
                // restores the switch.
                withContext(Dispatchers.Main) {
                    Log.e(TAG, "Ошибка при импорте туннеля", e)
                }
            } finally {
                withContext(Dispatchers.IO) {
                    if (configFile.exists()) {
                        configFile.delete()
                    }
                }
                _isSwitchEnabled.value = true
                updateUiState()
            }
        } else if (keyResult is ApiResult.Error) {
            // The server's error message is shown as is.
            Toast.makeText(requireContext(), keyResult.message, Toast.LENGTH_LONG).show()
            _isSwitchEnabled.value = true
            updateUiState()
        }
    }

    /**
     * Асинхронно импортирует туннель из файла конфигурации
     * @param configFile файл конфигурации
     * @return импортированный туннель
     */
    private suspend fun importTunnelSuspend(configFile: File): ObservableTunnel {
        // Parsing and creation run on IO. The tunnel name is the file name without its extension,
        // so config.conf yields config. A parse or create failure propagates to the caller's catch
        // block.
        return withContext(Dispatchers.IO) {
            val config = configFile.inputStream().use { Config.parse(it) }
            Application.tunnelManager.create(configFile.nameWithoutExtension, config)
        }
    }

    /**
     * Обновляет UI в соответствии с текущим состоянием туннелей
     */
    internal fun updateUiState() {
        // Takes a fresh tunnel snapshot on IO and hands it to UiStateUpdater on Main. The work
        // runs in the view's scope, so it is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            val tunnels = withContext(Dispatchers.IO) { Application.tunnelManager.getTunnels() }

            withContext(Dispatchers.Main) {
                UiStateUpdater(this@TunnelListFragment, tunnels).run()
            }
        }
    }

    internal fun updateVpnStatus(tunnels: List<ObservableTunnel>) {
        // An empty list resets the status; otherwise the whole list goes to the view model.
        if (tunnels.isEmpty()) {
            viewModel.resetVpnStatus()
        } else {
            viewModel.updateVpnStatus(tunnels)
        }
    }

    /**
     * Удаляет все туннели
     */
    private suspend fun clearAllTunnels() {
        // Deletion stops at the first failure and the error is only logged. Tunnels deleted before
        // the failure stay deleted.
        withContext(Dispatchers.IO) {
            try {
                val tunnels = Application.tunnelManager.getTunnels()
                tunnels.forEach { tunnel ->
                    Application.tunnelManager.delete(tunnel)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Log.e(TAG, "Ошибка при удалении туннелей", e)
                }
            }
        }
    }

    /**
     * Профиль VPN считается действительным, если разрешение VPN уже выдано и есть хотя бы один туннель
     */
    internal suspend fun isVpnProfileValid(): Boolean {
        // Returns true only when consent is already granted and at least one tunnel exists. As a
        // side effect it unchecks the switch when invalid; both onResume and the availableKey
        // observer rely on that.
        return withContext(Dispatchers.IO) {
            val vpnIntent = VpnService.prepare(requireContext())
            val tunnels = Application.tunnelManager.getTunnels()
            val isValid = vpnIntent == null && !tunnels.isEmpty()
            if (!isValid) {
                withContext(Dispatchers.Main) {
                    binding?.startSwitch?.isChecked = false
                }
            }
            isValid
        }
    }

    /**
     * Удаляет текущие туннели и заново запрашивает профиль VPN
     */
    internal fun recreateVpnProfile() {
        // Deletes every tunnel, then restarts the permission flow. A failure re-enables the
        // switch, and the UI is refreshed in every case.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                _isSwitchEnabled.value = false
            }
            try {
                withContext(Dispatchers.IO) {
                    Application.tunnelManager.getTunnels().forEach { tunnel ->
                        Application.tunnelManager.delete(tunnel)
                    }
                }
                withContext(Dispatchers.Main) {
                    requestVpnPermission()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Log.e(TAG, "Ошибка при пересоздании профиля VPN", e)
                    _isSwitchEnabled.value = true
                }
            } finally {
                updateUiState()
            }
        }
    }

    internal suspend fun toggleTunnelState(tunnel: ObservableTunnel, state: TunnelState): TunnelState {
        // Runs the state change on IO and returns the state that setStateAsync reports.
        return withContext(Dispatchers.IO) {
            tunnel.setStateAsync(state)
        }
    }

    /**
     * Registered as a property initializer, that is during construction and before the fragment is
     * created, which registerForActivityResult requires. A denial shows a toast and unchecks the
     * switch.
     */
    private val requestVpnPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewLifecycleOwner.lifecycleScope.launch {
                continueWithVpnPermissionGranted()
            }
        } else {
            Toast.makeText(
                requireContext(),
                "Для работы приложения необходимо предоставить VPN разрешения.",
                Toast.LENGTH_LONG
            ).show()
            binding?.startSwitch?.isChecked = false
        }
    }


    /**
     * Shared by the key request and the server-change request.
     */
    internal val networkRepository = NetworkRepository()
}
