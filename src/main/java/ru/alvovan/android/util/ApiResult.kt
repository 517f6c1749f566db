package ru.alvovan.android.util

/**
 * Success carries the raw reply body (a config text, or a plain-text answer).
 */
sealed class ApiResult {
    data class Success(val keyData: ByteArray) : ApiResult()
    data class Error(val message: String) : ApiResult()
}
