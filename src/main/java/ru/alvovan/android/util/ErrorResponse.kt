/*
 * Gson model for an error body with result, title and message JSON keys.
 */
package ru.alvovan.android.util

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("result") val result: Number,
    @SerializedName("title") val title: String,
    @SerializedName("message") val message: String
)
