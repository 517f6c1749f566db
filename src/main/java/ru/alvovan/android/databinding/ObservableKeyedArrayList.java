package ru.alvovan.android.databinding;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;

/**
 * An observable list of keyed items, the type the bindings take for the tunnel list.
 */
public class ObservableKeyedArrayList<K, E extends Keyed<? extends K>> extends ObservableArrayList<E> {
  @Nullable
  public E get(K key) {
    int index = indexOfKey(key);
    return index >= 0 ? get(index) : null;
  }

  public int indexOfKey(K key) {
    for (int i = 0; i < size(); i++) {
      if (get(i).getKey().equals(key)) {
        return i;
      }
    }
    return -1;
  }
}
