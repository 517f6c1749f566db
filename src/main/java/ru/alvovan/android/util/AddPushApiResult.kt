package ru.alvovan.android.util

/**
 * Success keeps the server's result code for the push-token registration.
 */
sealed class AddPushApiResult {
    data class Success(val result: Int) : AddPushApiResult()
    data class Error(val message: String) : AddPushApiResult()
}
