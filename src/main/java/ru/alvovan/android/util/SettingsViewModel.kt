/*
 * Holds the state of a settings screen: most LiveData here are projections of JsonParser.main, key
 * and tariffs, while the main button flag, VPN status text, agreement message and selected plan
 * are set by this class. Construction calls updateData, which resets to defaults for unregistered
 * users and otherwise sends the main request off the main thread, parses the reply into JsonParser
 * and enables the main button. On an error result or an exception it disables the button instead.
 * A companion timestamp shared by all instances throttles repeated requests.
 */
package ru.alvovan.android.util

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alvovan.android.Application
import ru.alvovan.android.model.ObservableTunnel

class SettingsViewModel : ViewModel() {

    private val _agreementMessage = MutableLiveData<String>()
    val agreementMessage: LiveData<String> = _agreementMessage
    private var selectedPlanType: String? = null
    
    /**
     * Starts disabled and is enabled only after a successful main request in updateData.
     */
    private val _isMainButtonEnabled = MutableLiveData<Boolean>(false)
    val isMainButtonEnabled: LiveData<Boolean> = _isMainButtonEnabled
    
    /**
     * Each mapped field is recomputed from the latest JsonParser value whenever that source emits
     * while the result has an active observer, so a parseJson call updates all of them at once.
     */
    val mainButtonPush: LiveData<Boolean?> = JsonParser.main.map { it.mainButtonPush }
    val limitContainerTitle: LiveData<String?> = JsonParser.main.map { it.limitContainerTitle }
    val limitContainerText: LiveData<String?> = JsonParser.main.map { it.limitContainerText }
    val textButtonLimit: LiveData<String?> = JsonParser.main.map { it.textButtonLimit }
    val funcButtonLimit: LiveData<String?> = JsonParser.main.map { it.funcButtonLimit }
    val redirectLimitsLink: LiveData<String?> = JsonParser.main.map { it.redirectLimitsLink }
    
    val countryText: LiveData<String?> = JsonParser.key.map { it.countryText }
    val countryFlag: LiveData<String?> = JsonParser.key.map { it.countryLogo }
    
    val description_label: LiveData<String?> = JsonParser.tariffs.map { it.depend.descriptionLabel }
    val title_label: LiveData<String?> = JsonParser.tariffs.map { it.depend.titleLabel }
    val conditions: LiveData<Boolean?> = JsonParser.tariffs.map { it.depend.conditions }
    val plans: LiveData<List<JsonParser.Plan>?> = JsonParser.tariffs.map { it.plans }
    
    val jbom: LiveData<String?> = JsonParser.main.map { it.jbom }
    val cancelType: LiveData<Int?> = JsonParser.main.map { it.cancelType }
    
    val availableKey: LiveData<Boolean?> = JsonParser.key.map { it.availableKey }
    
    private val _vpnStatusText = MutableLiveData<String>()
    val vpnStatusText: LiveData<String> = _vpnStatusText
    // Selected plan
    private val _selectedPlan = MutableLiveData<JsonParser.Plan>()
    val selectedPlan: LiveData<JsonParser.Plan> = _selectedPlan

    /**
     * Creating the view model therefore immediately starts either a reset or a network request.
     */
    init {
        updateData()
    }
    
    fun disableMainButton() {
        _isMainButtonEnabled.value = false
    }
    
    fun enableMainButton() {
        _isMainButtonEnabled.value = true
    }
    
    // Reset to default values when user is not registered
    fun resetToDefaultValues() {
        // Reset main button
        _isMainButtonEnabled.value = false
        
        // Reset VPN status
        _vpnStatusText.value = "VPN не настроен"
        
        // Reset JsonParser data to default values
        JsonParser.setDefaultValues()
    }
    
    /**
     * Unlike resetToDefaultValues, which sets the value synchronously, this posts the text, so
     * observers see it on a later main-thread pass.
     */
    fun resetVpnStatus() {
        viewModelScope.launch(Dispatchers.Main) {
            _vpnStatusText.postValue("VPN не настроен")
        }
    }
    
    /**
     * Only the exact type "test" selects aboutView; any other string selects aboutView2. The
     * current tariffs snapshot is read, so if tariffs is still null the fallback text is posted.
     */
    fun updateAgreementMessage(planType: String) {
        selectedPlanType = planType // Сохраняем
        viewModelScope.launch {
            val tariffs = JsonParser.tariffs.value
            val message = if (planType == "test") {
                tariffs?.depend?.aboutView ?: "Информация недоступна"
            } else {
                tariffs?.depend?.aboutView2 ?: "Информация недоступна"
            }
            _agreementMessage.postValue(message)
        }
    }
    
    fun updateData() {
        if (!AppState.isRegistered()) {
            // Not registered: keep default values and ensure main button disabled
            resetToDefaultValues()
            return
        }

        // The time is captured before the request but stored only on success, so failed requests
        // never block a retry. With a success at 1000 ms, a call at 1300 ms is skipped (300 < 500)
        // and a call at 1600 ms proceeds.
        val currentTime = System.currentTimeMillis()
        
        // Защита от частых запросов - игнорируем вызовы, если прошло меньше 500 мс
        if (currentTime - lastUpdateTime < UPDATE_INTERVAL) {
            Log.d("MAIN_REQUEST", "Обновление пропущено: слишком частые вызовы")
            return
        }
        
        viewModelScope.launch {
            val repository = NetworkRepository()
            try {
                val context = Application.get().applicationContext
                val deviceUUID = DeviceUUIDGenerator(context).getDeviceUUID()

                // Используем withContext, чтобы гарантировать выполнение на IO диспетчере
                val result = withContext(Dispatchers.IO) {
                    repository.sendMainRequest(deviceUUID)
                }
                
                when (result) {
                    is MainApiResult.Success -> {
                        // Обновляем время последнего успешного запроса
                        lastUpdateTime = currentTime
                        
                        // Парсим JSON
                        val jsonData = result.jsonData
                        
                        // JsonParser is parsed before the button is enabled, so the mapped fields
                        // already carry the fresh data when the button becomes usable.
                        JsonParser.parseJson(jsonData)
                        
                        enableMainButton()
                    }
                    is MainApiResult.Error -> {
                        // Логируем ошибку
                        Log.e("MAIN_REQUEST", "Ошибка: ${result.message}")
                        disableMainButton()
                    }
                }
            } catch (e: Exception) {
                // Any exception, including one from the UUID lookup or parsing, ends with the
                // button disabled.
                Log.e("MAIN_REQUEST", "Исключение при обновлении данных", e)
                disableMainButton()
            }
        }
    }
    
    fun updateSelectedPlan(plan: JsonParser.Plan) {
        _selectedPlan.postValue(plan)
    }
    
    /**
     * Only the first tunnel decides the text: an empty list gives the not-configured text, UP
     * gives enabled and any other state gives disabled.
     */
    fun updateVpnStatus(tunnels: List<ObservableTunnel>) {
        // Update VPN status text based on the first tunnel's state
        viewModelScope.launch(Dispatchers.Main) {
            val status = if (tunnels.isEmpty()) {
                "VPN не настроен"
            } else {
                val tunnel = tunnels[0]
                if (tunnel.state == backend.TunnelState.UP) {
                    "VPN включен"
                } else {
                    "VPN выключен"
                }
            }
            _vpnStatusText.postValue(status)
        }
    }

    /**
     * lastUpdateTime lives in the companion, so it is shared by every instance in the process: a
     * new view model created within 500 ms of another's successful request skips its initial
     * update.
     */
    companion object {
        private const val UPDATE_INTERVAL = 500L
        var lastUpdateTime = 0L
    }

}
