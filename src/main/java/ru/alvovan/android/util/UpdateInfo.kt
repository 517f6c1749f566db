package ru.alvovan.android.util

import com.google.gson.annotations.SerializedName

/**
 * Gson target for the check_update reply. updateApp is "alert", "default" or anything else for no
 * update; updateType "link" opens updateLink, otherwise it is an APK download URL.
 */
data class UpdateInfo(
    @SerializedName("update_app") val updateApp: String,
    @SerializedName("update_type") val updateType: String,
    @SerializedName("update_link") val updateLink: String,
    @SerializedName("update_title") val updateTitle: String,
    @SerializedName("update_message") val updateMessage: String
)
