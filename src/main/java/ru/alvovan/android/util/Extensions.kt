/*
 * Extensions that resolve a preference's settings activity and its lifecycle scope, the app-wide
 * coroutine scope, and theme attribute values.
 */
package ru.alvovan.android.util

import android.content.Context
import android.util.TypedValue

import androidx.annotation.AttrRes
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference

import kotlinx.coroutines.CoroutineScope

import ru.alvovan.android.Application
import ru.alvovan.android.activity.SettingsActivity

/**
 * Throws IllegalStateException when the preference's context is not a SettingsActivity.
 */
fun Preference.getActivity(): SettingsActivity = context as? SettingsActivity ?: error("Failed to resolve SettingsActivity")

val Any.applicationScope: CoroutineScope get() = Application.coroutineScope

/**
 * Fails the same way; jobs are cancelled when the activity is destroyed.
 */
fun Preference.getLifecycleScope(): CoroutineScope = getActivity().lifecycleScope

fun Context.resolveAttribute(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}
