/*
 * Main API outcome: raw JSON text on success, or an error message.
 */
package ru.alvovan.android.util

sealed class MainApiResult {
    data class Success(val jsonData: String) : MainApiResult()
    data class Error(val message: String) : MainApiResult()
}
