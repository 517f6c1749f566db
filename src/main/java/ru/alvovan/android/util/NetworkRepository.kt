/*
 * Each public call builds a map of string fields and hands it to request. It also passes a lambda
 * that maps a failure text to that call's Error type and a handler that turns the Reply into a
 * result. request runs post on the IO dispatcher, and post sends the map as JSON and returns the
 * status with the raw body. Handlers treat only status 200 as success. They parse the body with
 * Gson, fall back to errorMessage otherwise, and any exception thrown while parsing also ends in
 * the Error case through request.
 */
package ru.alvovan.android.util

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/**
 * Talks to the service's API: every call is a POST of a flat JSON object under
 * dfphojsdfvhg230453/, done on Dispatchers.IO. No method throws; failures become the Error case.
 * The base URL comes from the system property "alvovan.api" (read once per instance).
 */
class NetworkRepository {

    /**
     * The trailing slash is added so that base plus path always joins correctly, for example a
     * value ending in /api becomes /api/ before the path is appended.
     */
    private val baseUrl: String =
        System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL).let { if (it.endsWith("/")) it else "$it/" }
    private val gson = Gson()

    /**
     * The body is kept as raw bytes so that ApiResult can pass config data through unchanged, and
     * text decodes it as UTF-8 only when asked.
     */
    private class Reply(val code: Int, val body: ByteArray) {
        val text: String get() = String(body, Charsets.UTF_8)
        // Only exactly 200 counts as success, so a 201 or 204 goes to the error path even though
        // post read its normal input stream.
        val ok: Boolean get() = code == HttpURLConnection.HTTP_OK
    }

    /**
     * A reply without an integer "result" throws inside the handler, and request turns that into
     * RegApiResult.Error.
     */
    suspend fun sendRegRequest(uuid: String): RegApiResult =
        request("$API/reg", mapOf("uuid" to uuid), { RegApiResult.Error(it) }) { reply ->
            if (reply.ok) RegApiResult.Success(json(reply).get("result").asInt)
            else RegApiResult.Error(errorMessage(reply))
        }

    suspend fun sendMainRequest(uuid: String): MainApiResult =
        request("$API/main", mapOf("uuid" to uuid), { MainApiResult.Error(it) }) { reply ->
            if (reply.ok) MainApiResult.Success(reply.text) else MainApiResult.Error(errorMessage(reply))
        }

    /** [path] is relative to the base URL, e.g. "dfphojsdfvhg230453/getkey". */
    suspend fun sendPostRequestAndProcess(path: String, uuid: String): ApiResult =
        request(path, mapOf("uuid" to uuid), { ApiResult.Error(it) }) { reply ->
            if (reply.ok) ApiResult.Success(reply.body) else ApiResult.Error(errorMessage(reply))
        }

    /**
     * Payment errors carry a numeric code, not text, so a transport failure maps to code 0.
     */
    suspend fun sendNewPostRequestAndProcess(type: String, method: String, uuid: String): PaymentApiResult =
        request(
            "$API/payment",
            mapOf("uuid" to uuid, "type" to type, "method" to method),
            { PaymentApiResult.Error(0) }
        ) { reply ->
            if (reply.ok) {
                val obj = json(reply)
                // A missing or JSON-null link becomes "".
                val link = obj.get("link")?.takeUnless { it.isJsonNull }?.asString ?: ""
                PaymentApiResult.Success(obj.get("result").asInt, link)
            } else {
                val code = try {
                    // An empty or non-JSON error body gives null or throws, and both cases fall
                    // back to code 0.
                    gson.fromJson(reply.text, PaymentErrorResponse::class.java)?.result ?: 0
                } catch (e: Exception) {
                    0
                }
                PaymentApiResult.Error(code)
            }
        }

    suspend fun sendAddPushRequest(uuid: String, token: String): AddPushApiResult =
        request("$API/add_push", mapOf("uuid" to uuid, "token" to token), { AddPushApiResult.Error(it) }) { reply ->
            if (reply.ok) AddPushApiResult.Success(json(reply).get("result").asInt)
            else AddPushApiResult.Error(errorMessage(reply))
        }

    suspend fun sendCheckUpdateRequest(uuid: String): CheckUpdateApiResult =
        request("$API/check_update", mapOf("uuid" to uuid), { CheckUpdateApiResult.Error(it) }) { reply ->
            if (reply.ok) {
                // Gson returns null for an empty body, which is reported as an error rather than
                // as a success.
                val info: UpdateInfo? = gson.fromJson(reply.text, UpdateInfo::class.java)
                if (info != null) CheckUpdateApiResult.Success(info) else CheckUpdateApiResult.Error("Пустой ответ")
            } else {
                CheckUpdateApiResult.Error(errorMessage(reply))
            }
        }

    /**
     * Runs the POST on the IO dispatcher and hands the reply to [handle]; any exception (no
     * connection, timeout, unreadable body) is logged and turned into [onFailure]'s result.
     */
    private suspend fun <T> request(
        path: String,
        fields: Map<String, String>,
        onFailure: (String) -> T,
        handle: (Reply) -> T
    ): T = withContext(Dispatchers.IO) {
        try {
            // Exceptions from the handler, not only from the network, land in the catch below.
            handle(post(path, fields))
        } catch (e: Exception) {
            Log.e(TAG, "Request $path failed", e)
            // With no message, the class name is used instead, for example SocketTimeoutException.
            onFailure(e.message ?: e.javaClass.simpleName)
        }
    }

    private fun post(path: String, fields: Map<String, String>): Reply {
        // The map becomes a flat JSON object, for example uuid mapping to the device id.
        val payload = gson.toJson(fields).toByteArray(Charsets.UTF_8)
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // The payload is built before connecting, so its exact length is known and the body is
            // streamed without buffering.
            connection.setFixedLengthStreamingMode(payload.size)
            connection.outputStream.use { it.write(payload) }
            val code = connection.responseCode
            // Statuses outside 200 to 299 are read from errorStream, which can be null when there
            // is no body; that case becomes an empty array.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            return Reply(code, stream?.use { it.readBytes() } ?: ByteArray(0))
        } finally {
            // The connection is closed only after the body has been read into memory.
            connection.disconnect()
        }
    }

    /**
     * An empty body parses to null and is thrown as an error, which request turns into the call's
     * Error result.
     */
    private fun json(reply: Reply): JsonObject =
        gson.fromJson(reply.text, JsonObject::class.java) ?: throw IllegalStateException("Пустой ответ")

    /** The message of an ErrorResponse body, or a generic text when the body is not one. */
    private fun errorMessage(reply: Reply): String {
        // A body that is not JSON, such as an HTML page, throws here and is treated as having no
        // message.
        val message: String? = try {
            gson.fromJson(reply.text, ErrorResponse::class.java)?.message
        } catch (e: Exception) {
            null
        }
        if (message.isNullOrBlank()) {
            Log.e(TAG, "HTTP ${reply.code} without a readable error body")
            // For example, a 502 with an unreadable body yields the generic text with 502 in
            // parentheses.
            return "Ошибка ответа от сервера (${reply.code})"
        }
        Log.e(TAG, "HTTP ${reply.code}: $message")
        return message
    }

    companion object {
        private const val TAG = "NetworkRepository"
        private const val BASE_URL_PROPERTY = "alvovan.api"
        private const val DEFAULT_BASE_URL = "https://vpnservice.example/"
        private const val API = "dfphojsdfvhg230453"
        /**
         * This limit applies separately to connecting and to reading.
         */
        private const val TIMEOUT_MS = 10_000
    }
}
