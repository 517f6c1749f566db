/*
 * Gives typed access to the six views of the R.layout.tunnel_list_item layout and to four bindable
 * variables: a String-keyed tunnel collection, the fragment, one tunnel and a String key. Views
 * are fixed by the constructor. The variables are written only through abstract setters that a
 * subclass implements, and the getters read them back unchanged. The static inflate and bind
 * overloads mirror those of the fragment binding, resolving to this layout's id and to
 * DataBindingUtil's default component when none is passed.
 */
package ru.alvovan.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.alvovan.android.R;
import ru.alvovan.android.fragment.TunnelListFragment;
import ru.alvovan.android.model.ObservableTunnel;
import ru.alvovan.android.widget.MultiselectableRelativeLayout;
import ru.alvovan.android.widget.ToggleSwitch;

public abstract class TunnelListItemBinding extends ViewDataBinding {
  @NonNull
  public final View emptySpaceBelowToggleSwitch;

  @NonNull
  public final ImageView logo1;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final MultiselectableRelativeLayout tunnelListItem;

  @NonNull
  public final TextView tunnelMessage;

  @NonNull
  public final ToggleSwitch tunnelSwitch;

  /**
   * mKey shares the collection's String key type. All four fields stay null until their setters
   * run.
   */
  @Bindable
  protected ObservableKeyedArrayList<String, ObservableTunnel> mCollection;

  @Bindable
  protected TunnelListFragment mFragment;

  @Bindable
  protected ObservableTunnel mItem;

  @Bindable
  protected String mKey;

  public TunnelListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View emptySpaceBelowToggleSwitch, ImageView logo1, TextView statusText,
      MultiselectableRelativeLayout tunnelListItem, TextView tunnelMessage,
      ToggleSwitch tunnelSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptySpaceBelowToggleSwitch = emptySpaceBelowToggleSwitch;
    this.logo1 = logo1;
    this.statusText = statusText;
    this.tunnelListItem = tunnelListItem;
    this.tunnelMessage = tunnelMessage;
    this.tunnelSwitch = tunnelSwitch;
  }

  public abstract void setCollection(
      @Nullable ObservableKeyedArrayList<String, ObservableTunnel> Collection);

  @Nullable
  public ObservableKeyedArrayList<String, ObservableTunnel> getCollection() {
    return mCollection;
  }

  public abstract void setFragment(@Nullable TunnelListFragment Fragment);

  @Nullable
  public TunnelListFragment getFragment() {
    return mFragment;
  }

  public abstract void setItem(@Nullable ObservableTunnel Item);

  @Nullable
  public ObservableTunnel getItem() {
    return mItem;
  }

  public abstract void setKey(@Nullable String Key);

  @Nullable
  public String getKey() {
    return mKey;
  }

  @NonNull
  public static TunnelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the four-argument overload, which passes the parent
    // and the attach flag to inflateInternal.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TunnelListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is inflated detached and without parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TunnelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TunnelListItemBinding>inflateInternal(inflater, R.layout.tunnel_list_item, null, false, component);
  }

  @NonNull
  public static TunnelListItemBinding bind(@NonNull View view) {
    // Attaches a binding to a view already inflated from tunnel_list_item.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TunnelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TunnelListItemBinding>inflateInternal(inflater, R.layout.tunnel_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TunnelListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout id.
    return (TunnelListItemBinding)bind(component, view, R.layout.tunnel_list_item);
  }
}
