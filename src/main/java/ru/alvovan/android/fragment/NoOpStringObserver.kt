package ru.alvovan.android.fragment

// Observer that ignores the observed value.
object NoOpStringObserver {
    /**
     * Accepts null and returns Unit, so it fits nullable String observers.
     */
    operator fun invoke(s: String?): Unit = Unit
}
