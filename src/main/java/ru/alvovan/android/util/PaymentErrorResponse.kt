/*
 * Gson model for a payment error body carrying only an integer result code.
 */
package ru.alvovan.android.util

import com.google.gson.annotations.SerializedName

data class PaymentErrorResponse(
    @SerializedName("result") val result: Int
)
