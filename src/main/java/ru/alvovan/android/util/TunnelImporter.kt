package ru.alvovan.android.util

import com.wireguard.config.Config
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.alvovan.android.Application

/**
 * Imports a wg-quick file as the tunnel named after it; what happened goes to the callback.
 */
object TunnelImporter {
    suspend fun importTunnel(file: File, messageCallback: (CharSequence) -> Unit) {
        try {
            val config = withContext(Dispatchers.IO) { file.inputStream().use { Config.parse(it) } }
            val tunnel = Application.tunnelManager.create(file.nameWithoutExtension, config)
            messageCallback("Туннель ${tunnel.name} импортирован")
        } catch (e: Exception) {
            messageCallback("Ошибка при импорте конфигурации: ${e.message}")
        }
    }
}
