package ru.alvovan.android.databinding;

/**
 * An item that an ObservableKeyedArrayList can look up by its key.
 */
public interface Keyed<K> {
  K getKey();
}
