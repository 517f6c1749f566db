package ru.alvovan.android.util

/**
 * Success keeps the server's result code; 301 means the device is registered.
 */
sealed class RegApiResult {
    data class Success(val result: Int) : RegApiResult()
    data class Error(val message: String) : RegApiResult()
}
