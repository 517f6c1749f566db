/*
 * Fetches the Firebase messaging token asynchronously and, once that task completes, sends it with
 * the device UUID to the backend through the fragment's network repository. The completion handler
 * lives in the companion object and takes the fragment as a parameter. After any result, success
 * or failure, it rechecks registration, re-enables app functionality and refreshes the view model,
 * unless the view is already gone.
 */
package ru.alvovan.android.fragment

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.launch
import ru.alvovan.android.util.AddPushApiResult
import ru.alvovan.android.util.DeviceUUIDGenerator

class TokenRegistration(private val fragment: TunnelListFragment) {

    fun run() {
        val tokenTask = FirebaseMessaging.getInstance().token
        // The listener fires on completion whether the task succeeded or failed.
        tokenTask.addOnCompleteListener { task -> handleTokenTask(fragment, task) }
    }

    companion object {

        fun handleTokenTask(fragment: TunnelListFragment, task: Task<String>) {
            // A token that arrives after the view is gone is dropped; the next view checks the
            // registration again in onViewCreated.
            if (fragment.view == null) return
            // On failure only the push request is skipped.
            if (!task.isSuccessful) {
                Log.w("alvovan/TunnelListFragment", "Fetching FCM registration token failed", task.exception)
            } else {
                val token = task.result
                // The request runs in the view's lifecycle scope, so it is cancelled when the view
                // is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    val context = fragment.requireContext()
                    // The device UUID is derived from the context inside the coroutine, just
                    // before the request.
                    val deviceUUID = DeviceUUIDGenerator(context).getDeviceUUID()
                    when (val apiResult = fragment.networkRepository.sendAddPushRequest(deviceUUID, token)
                    ) {
                        is AddPushApiResult.Success -> {
                            // Обработка успешного ответа
                            Log.d(
                                "alvovan/TunnelListFragment",
                                "Push добавлен успешно, результат: ${apiResult.result}"
                            )
                        }
                        is AddPushApiResult.Error -> {
                            // Обработка ошибки: apiResult.message содержит текст ошибки
                            Log.e(
                                "alvovan/TunnelListFragment",
                                "Ошибка при добавлении push: ${apiResult.message}"
                            )
                        }
                    }
                }
            }
            // Reached as soon as launch returns, so these calls do not wait for the push response.
            fragment.checkRegistration()
            fragment.enableAppFunctionality()
            fragment.viewModel.updateData()
        }
    }
}
