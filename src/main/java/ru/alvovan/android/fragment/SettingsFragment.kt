package ru.alvovan.android.fragment

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import ru.alvovan.android.Application
import ru.alvovan.android.R
import ru.alvovan.android.databinding.SettingsFragmentBinding
import ru.alvovan.android.util.ApiResult
import ru.alvovan.android.util.DeviceUUIDGenerator
import ru.alvovan.android.util.NetworkRepository
import ru.alvovan.android.util.SettingsViewModel

/**
 * The Settings tab, shown by MainActivity in detail_container. The binding shows the delete-key row
 * while a tunnel exists and the cancel-subscription row while main.cancel_type is 1.
 */
class SettingsFragment : BaseFragment() {
    private var binding: SettingsFragmentBinding? = null
    private val viewModel: SettingsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = SettingsFragmentBinding.inflate(inflater, container, false)
        b.setLifecycleOwner(viewLifecycleOwner)
        b.setViewModel(viewModel)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        // The binding watches the list itself, so the delete row hides once the last tunnel goes.
        viewLifecycleOwner.lifecycleScope.launch {
            binding?.setTunnels(Application.tunnelManager.getTunnels())
        }
        b.btnSupport.setOnClickListener { openTelegramSupport() }
        b.btnCopyUid.setOnClickListener { copyDeviceId() }
        b.btnRateApp.setOnClickListener { openStorePage() }
        b.btnMyLimits.setOnClickListener { openSubscription() }
        b.btnThemeSettings.setOnClickListener { toggleDarkTheme() }
        b.btnTelegramChannel.setOnClickListener { openTelegramChannel() }
        b.btnDeleteKey.setOnClickListener { deleteAllTunnels() }
        b.btnCancelSub.setOnClickListener { cancelSubscription() }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    // Как в SubscriptionFragment
    private fun openTelegramSupport() {
        val telegramIntent = Intent(Intent.ACTION_VIEW, "tg://resolve?domain=vpn_support".toUri())
        try {
            startActivity(telegramIntent)
        } catch (e: ActivityNotFoundException) {
            val webIntent = Intent(Intent.ACTION_VIEW, "https://t.me/vpn_support".toUri())
            startActivity(webIntent)
        }
    }

    private fun copyDeviceId() {
        val context = requireContext()
        val deviceId = DeviceUUIDGenerator(context).getDeviceUUID()
        val clipboard = context.getSystemService(ClipboardManager::class.java) ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("UUID", deviceId))
        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    private fun openStorePage() {
        startActivity(Intent(Intent.ACTION_VIEW, "market://details?id=${requireContext().packageName}".toUri()))
    }

    /**
     * Opens the subscription screen in main_activity_container as the main button does. This
     * fragment sits above that container in detail_container, so the same transaction removes it;
     * back brings both back.
     */
    private fun openSubscription() {
        requireActivity().supportFragmentManager.beginTransaction()
            .remove(this)
            .replace(R.id.main_activity_container, SubscriptionFragment())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Flips the flag in the activity's own preferences, the file MainActivity reads at start. Changing
     * the night mode recreates the activity.
     */
    private fun toggleDarkTheme() {
        val preferences = requireActivity().getPreferences(Context.MODE_PRIVATE)
        val key = getString(R.string.key_dark_theme)
        // MainActivity treats a missing value as light.
        val isDarkTheme = !preferences.getBoolean(key, false)
        preferences.edit { putBoolean(key, isDarkTheme) }
        AppCompatDelegate.setDefaultNightMode(
            if (isDarkTheme) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }

    // Та же ссылка, что у вкладки Telegram в MainActivity
    private fun openTelegramChannel() {
        val telegramIntent = Intent(Intent.ACTION_VIEW, "tg://resolve?domain=examplechannel".toUri())
        try {
            startActivity(telegramIntent)
        } catch (e: ActivityNotFoundException) {
            val browserIntent = Intent(Intent.ACTION_VIEW, "https://t.me/examplechannel".toUri())
            startActivity(Intent.createChooser(browserIntent, "Открыть с помощью"))
        }
    }

    private fun deleteAllTunnels() {
        viewLifecycleOwner.lifecycleScope.launch {
            val manager = Application.tunnelManager
            try {
                // A copy, since each delete removes the tunnel from the list being walked.
                manager.getTunnels().toList().forEach { manager.delete(it) }
                Toast.makeText(requireContext(), "Ключ удалён", Toast.LENGTH_SHORT).show()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Ошибка при удалении туннелей", e)
                Toast.makeText(requireContext(), "Не удалось удалить ключ: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun cancelSubscription() {
        viewLifecycleOwner.lifecycleScope.launch {
            val deviceId = DeviceUUIDGenerator(requireContext()).getDeviceUUID()
            val result = NetworkRepository().sendPostRequestAndProcess("dfphojsdfvhg230453/cancel_sub", deviceId)
            when (result) {
                is ApiResult.Success -> {
                    Toast.makeText(requireContext(), String(result.keyData), Toast.LENGTH_LONG).show()
                    // Without the reset the throttle could drop this refresh, and the row would
                    // stay until the next one.
                    SettingsViewModel.lastUpdateTime = 0
                    viewModel.updateData()
                }
                is ApiResult.Error -> {
                    Toast.makeText(requireContext(), result.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    companion object {
        private const val TAG = "alvovan/SettingsFragment"
    }
}
