package ru.alvovan.android.util

/**
 * Success carries the parsed update description.
 */
sealed class CheckUpdateApiResult {
    data class Success(val updateInfo: UpdateInfo) : CheckUpdateApiResult()
    data class Error(val message: String) : CheckUpdateApiResult()
}
