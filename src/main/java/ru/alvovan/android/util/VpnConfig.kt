package ru.alvovan.android.util

/**
 * Набор параметров WireGuard-конфигурации.
 * Поля могут быть `null`.
 */
data class VpnConfig(
    val address: String?,
    val dns: String?,
    val privateKey: String?,
    val publicKey: String?,
    val presharedKey: String?,
    val allowedIPs: String?,
    val endpoint: String?,
    val persistentKeepalive: String?,
)
