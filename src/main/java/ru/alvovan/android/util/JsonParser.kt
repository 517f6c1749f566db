/*
 * Parses one JSON document with Gson into four sections and publishes each section to observers
 * through LiveData. parseJson decodes on the IO dispatcher and posts the main, tariffs, adview and
 * key values; if an exception is thrown, setDefaultValues posts placeholder values instead.
 * Because this is a singleton, every observer shares the same state. main starts with a default
 * Main before any parse, while the other three hold no value until parseJson or setDefaultValues
 * posts one.
 */
package ru.alvovan.android.util

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object JsonParser {

    // LiveData для доступа извне
    private val _main = MutableLiveData(Main())
    /**
     * Observers see the loading texts of the default Main before any JSON arrives.
     */
    val main: LiveData<Main> = _main

    /**
     * The value stays null until the first post.
     */
    private val _tariffs = MutableLiveData<Tariffs>()
    val tariffs: LiveData<Tariffs> = _tariffs

    private val _adview = MutableLiveData<Adview>()
    val adview: LiveData<Adview> = _adview

    private val _key = MutableLiveData<Key>()
    val key: LiveData<Key> = _key

    /**
     * Posted values reach LiveData later on the main thread, so a call made right after parseJson
     * can still return the old value, or "" if no Key has arrived yet.
     */
    fun getKeyData(): String {
        return key.value?.keyData ?: ""
    }

    // Data-классы
    data class Main(
        @SerializedName("func_button_limit") val funcButtonLimit: String = "",
        @SerializedName("redirect_limits_link") val redirectLimitsLink: String = "",
        @SerializedName("text_button_limit") val textButtonLimit: String = "Загрузка...",
        @SerializedName("limit_container_title") val limitContainerTitle: String = "Загружаем данные...",
        @SerializedName("limit_container_text") val limitContainerText: String = "Загружаем данные...",
        @SerializedName("main_button_push") var mainButtonPush: Boolean = true,
        @SerializedName("sidebar_type") val sidebarType: Int = 0,
        @SerializedName("cancel_type") val cancelType: Int = 0,
        @SerializedName("buy_sub") val buySub: Int = 0,
        @SerializedName("jbom") val jbom: String = "default",
        val condi: Int = 0
    )

    /**
     * Every parameter has a default, so Kotlin also generates a no-arg constructor; Gson uses it,
     * and keys absent from the JSON keep these defaults.
     */
    data class Tariffs(
        val accept: Boolean = false,
        val plans: List<Plan> = emptyList(),
        val depend: Depend = Depend(),
        val labels: List<Any> = emptyList()
    )

    /**
     * Prices are kept as the strings received, with no numeric parsing.
     */
    data class Plan(
        val name: String,
        @SerializedName("price_current") val priceCurrent: String,
        @SerializedName("price_high") val priceHigh: String,
        val type: String
    )

    /**
     * purchaseButton and infoGo are nullable, so a missing key stays distinct from an explicit
     * false.
     */
    data class Depend(
        val papi: String = "",
        @SerializedName("title_label") val titleLabel: String = "",
        @SerializedName("description_label") val descriptionLabel: String = "",
        val conditions: Boolean = false,
        @SerializedName("pa_button") val paButton: Boolean = false,
        @SerializedName("purchase_button") val purchaseButton: Boolean? = null,
        @SerializedName("info_go") val infoGo: Boolean? = null,
        @SerializedName("spec_text") val specText: String = "",
        val price: String = "",
        @SerializedName("about_view") val aboutView: String = "",
        @SerializedName("about_view_2") val aboutView2: String = "",
        @SerializedName("button_add") val buttonAdd: Boolean = false
    )

    data class Key(
        @SerializedName("available_key") val availableKey: Boolean = false,
        @SerializedName("main_btn") val mainBtn: Boolean = false,
        @SerializedName("key_data") val keyData: String = "",
        @SerializedName("key_ip") val keyIp: String = "",
        @SerializedName("country_text") val countryText: String = "",
        @SerializedName("country_logo") val countryLogo: String = "",
        @SerializedName("function_present") val functionPresent: String = "",
        @SerializedName("link_present") val linkPresent: String = "",
        @SerializedName("title_present") val titlePresent: String = "",
        @SerializedName("text_present") val textPresent: String = "",
        @SerializedName("button_present") val buttonPresent: String = ""
    )

    /**
     * The only field has no default, so each fallback builds Adview("") explicitly.
     */
    data class Adview(
        val zero: String
    )

    /**
     * Mirrors the top-level JSON object: its keys must be named main, tariffs, adview and key.
     */
    data class JsonData(
        val main: Main,
        val tariffs: Tariffs,
        val adview: Adview,
        val key: Key
    )

    /**
     * Returns at once, and each call starts its own coroutine in a new scope that nothing cancels.
     */
    fun parseJson(jsonString: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // Разбор выполняется в фоновом потоке
            withContext(Dispatchers.IO) {
                try {
                    val gson = Gson()
                    // Gson returns null for empty input, and a section missing from the JSON is
                    // left null despite its non-null type; this is why the null checks below are
                    // needed.
                    val jsonData = gson.fromJson(jsonString, JsonData::class.java)

                    // postValue is required here because the code runs off the main thread.
                    jsonData?.main?.let { mainData ->
                        _main.postValue(mainData)
                    } ?: run {
                        Log.e("JsonParser", "Main object is null")
                        _main.postValue(Main()) // Значения по умолчанию
                    }

                    // Each section falls back on its own; for example, JSON holding only "main"
                    // still posts an empty Tariffs, Adview("") and a default Key.
                    _tariffs.postValue(jsonData?.tariffs ?: Tariffs())
                    _adview.postValue(jsonData?.adview ?: Adview(""))
                    _key.postValue(jsonData?.key ?: Key())

                } catch (e: Exception) {
                    // Malformed JSON, or a value of the wrong type, lands here.
                    Log.e("JsonParser", "Error parsing JSON: ${e.message}")
                    // Replaces all four sections, including any data posted by an earlier
                    // successful parse.
                    setDefaultValues()
                }
            }
        }
    }

    /**
     * These values equal the constructor defaults, and postValue makes this function callable from
     * any thread.
     */
    fun setDefaultValues() {
        // Значения по умолчанию при ошибке парсинга
        _main.postValue(Main(
            funcButtonLimit = "",
            redirectLimitsLink = "",
            textButtonLimit = "Загрузка...",
            limitContainerTitle = "Загружаем данные...",
            limitContainerText = "Загружаем данные...",
            mainButtonPush = true,
            sidebarType = 0,
            cancelType = 0,
            buySub = 0,
            jbom = "default",
            condi = 0
        ))

        _tariffs.postValue(Tariffs(
            accept = false,
            plans = emptyList(),
            depend = Depend(),
            labels = emptyList()
        ))

        _adview.postValue(Adview(zero = ""))

        _key.postValue(Key(
            availableKey = false,
            mainBtn = false,
            keyData = "",
            keyIp = "",
            countryText = "",
            countryLogo = "",
            functionPresent = "",
            linkPresent = "",
            titlePresent = "",
            textPresent = "",
            buttonPresent = ""
        ))
    }
}
