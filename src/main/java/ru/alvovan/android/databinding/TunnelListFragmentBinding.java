/*
 * Gives typed access to the views and bindable variables of the R.layout.tunnel_list_fragment
 * layout. Fifteen view references are fixed once by the constructor. Five variables live in
 * protected fields that subclasses fill through the abstract setters, and the getters return them
 * unchanged. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or the
 * inherited bind(component, view, layoutId), with this layout's id and with DataBindingUtil's
 * default component when the caller passes none. Callers create an instance through one of these
 * factories, then hand the fragment, the tunnel list and the other variables to the setters.
 */
package ru.alvovan.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.alvovan.android.R;
import ru.alvovan.android.fragment.TunnelListFragment;
import ru.alvovan.android.model.ObservableTunnel;
import ru.alvovan.android.util.SettingsViewModel;
import ru.alvovan.android.widget.ToggleSwitch;

/**
 * Kept abstract so a subclass decides how each setter reacts. The view fields are public and
 * final, so holders of the binding reach the views directly instead of looking them up by id.
 */
public abstract class TunnelListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView clickableText;

  @NonNull
  public final CardView dynamicCard;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView logoMainFrag;

  @NonNull
  public final ImageView logoStart;

  @NonNull
  public final Button mainButton;

  @NonNull
  public final TextView mainMessage;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final FloatingActionButton settingsFab;

  @NonNull
  public final FloatingActionButton shareFab;

  @NonNull
  public final ToggleSwitch startSwitch;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final CardView telegramCard;

  @NonNull
  public final TextView trafficStatus;

  /**
   * Each bindable field starts as null and is written only by its subclass setter, so a getter
   * returns null until the matching setter has been called with a value.
   */
  @Bindable
  protected ObservableTunnel mItem;

  @Bindable
  protected TunnelListFragment mFragment;

  /**
   * Keyed collection of tunnels with String keys, held exactly as the setter received it.
   */
  @Bindable
  protected ObservableKeyedArrayList<String, ObservableTunnel> mTunnels;

  @Bindable
  protected ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler mRowConfigurationHandler;

  @Bindable
  protected SettingsViewModel mViewModel;

  public TunnelListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView clickableText, CardView dynamicCard, Guideline guidelineTop, ImageView imageView,
      ImageView logoMainFrag, ImageView logoStart, Button mainButton, TextView mainMessage,
      TextView mainTitle, FloatingActionButton settingsFab, FloatingActionButton shareFab,
      ToggleSwitch startSwitch, TextView statusText, CardView telegramCard,
      TextView trafficStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clickableText = clickableText;
    this.dynamicCard = dynamicCard;
    this.guidelineTop = guidelineTop;
    this.imageView = imageView;
    this.logoMainFrag = logoMainFrag;
    this.logoStart = logoStart;
    this.mainButton = mainButton;
    this.mainMessage = mainMessage;
    this.mainTitle = mainTitle;
    this.settingsFab = settingsFab;
    this.shareFab = shareFab;
    this.startSwitch = startSwitch;
    this.statusText = statusText;
    this.telegramCard = telegramCard;
    this.trafficStatus = trafficStatus;
  }

  public abstract void setItem(@Nullable ObservableTunnel Item);

  @Nullable
  public ObservableTunnel getItem() {
    return mItem;
  }

  public abstract void setFragment(@Nullable TunnelListFragment Fragment);

  @Nullable
  public TunnelListFragment getFragment() {
    return mFragment;
  }

  public abstract void setTunnels(
      @Nullable ObservableKeyedArrayList<String, ObservableTunnel> Tunnels);

  @Nullable
  public ObservableKeyedArrayList<String, ObservableTunnel> getTunnels() {
    return mTunnels;
  }

  public abstract void setRowConfigurationHandler(
      @Nullable ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler RowConfigurationHandler);

  @Nullable
  public ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler getRowConfigurationHandler() {
    return mRowConfigurationHandler;
  }

  public abstract void setViewModel(@Nullable SettingsViewModel ViewModel);

  @Nullable
  public SettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static TunnelListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument overload, so every
    // inflation with a parent goes through one path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TunnelListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, through the overload below that passes null
    // and false to inflateInternal.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TunnelListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TunnelListFragmentBinding>inflateInternal(inflater, R.layout.tunnel_list_fragment, null, false, component);
  }

  @NonNull
  public static TunnelListFragmentBinding bind(@NonNull View view) {
    // Binds a view hierarchy already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TunnelListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TunnelListFragmentBinding>inflateInternal(inflater, R.layout.tunnel_list_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TunnelListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a general binding for the given layout id, and the cast narrows
    // it to this type.
    return (TunnelListFragmentBinding)bind(component, view, R.layout.tunnel_list_fragment);
  }
}
