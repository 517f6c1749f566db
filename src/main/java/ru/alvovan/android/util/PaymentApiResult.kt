/*
 * Payment API outcome: a result code with a link, or only a result code.
 */
package ru.alvovan.android.util

sealed class PaymentApiResult {
    data class Success(val result: Int, val link: String) : PaymentApiResult()
    data class Error(val result: Int) : PaymentApiResult()
}
