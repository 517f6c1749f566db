package ru.alvovan.android.databinding;

import java.util.Comparator;

/**
 * An ObservableKeyedArrayList kept sorted by key: add puts each item in its place.
 */
public class ObservableSortedKeyedArrayList<K, E extends Keyed<? extends K>> extends ObservableKeyedArrayList<K, E> {
  private final Comparator<? super K> comparator;

  public ObservableSortedKeyedArrayList(Comparator<? super K> comparator) {
    this.comparator = comparator;
  }

  @Override
  public boolean add(E item) {
    int index = 0;
    while (index < size() && comparator.compare(get(index).getKey(), item.getKey()) < 0) {
      index++;
    }
    super.add(index, item);
    return true;
  }
}
