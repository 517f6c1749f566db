package ru.alvovan.android.databinding;

import androidx.databinding.ViewDataBinding;

/**
 * Only the row hook of the tunnel list adapter is used: the fragment configures each row's binding.
 */
public final class ObservableKeyedRecyclerViewAdapter {
  private ObservableKeyedRecyclerViewAdapter() {
  }

  public interface RowConfigurationHandler<B extends ViewDataBinding, T> {
    void onConfigureRow(B binding, T item, int position);
  }
}
