/*
 * Declares the binding for the settings_fragment layout, which inflate or bind creates from the
 * layout or from its root view, both with DataBindingUtil's default component. The constructor
 * takes each view of that layout, already found, and keeps it in a public final field for the
 * fragment to use directly. A subclass implements the two abstract setters, which store the tunnel
 * list and the view model in the protected @Bindable fields. The getters return whatever those
 * fields hold, so they give null until a setter has stored a value.
 */
package ru.alvovan.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import ru.alvovan.android.R;
import ru.alvovan.android.model.ObservableTunnel;
import ru.alvovan.android.util.SettingsViewModel;

/**
 * View references for the settings_fragment layout and its two bindable variables: the tunnel list,
 * which decides whether the delete-key row shows, and the view model, whose cancel type decides the
 * cancel-subscription row.
 */
public abstract class SettingsFragmentBinding extends ViewDataBinding {
  /**
   * Each view field is set once in the constructor from the argument passed in.
   */
  @NonNull
  public final MaterialButton btnCancelSub;

  @NonNull
  public final MaterialButton btnCopyUid;

  @NonNull
  public final MaterialButton btnDeleteKey;

  @NonNull
  public final MaterialButton btnMyLimits;

  @NonNull
  public final MaterialButton btnRateApp;

  @NonNull
  public final MaterialButton btnSupport;

  @NonNull
  public final MaterialButton btnTelegramChannel;

  @NonNull
  public final MaterialButton btnThemeSettings;

  @NonNull
  public final FrameLayout cancelSubLayout;

  @NonNull
  public final FrameLayout deleteKeyLayout;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final ImageView logoMainFrag;

  @NonNull
  public final CardView settingsCard1;

  @NonNull
  public final CardView settingsCard2;

  /**
   * The tunnel list, keyed by String, as setTunnels stores it for the subclass.
   */
  @Bindable
  protected ObservableKeyedArrayList<String, ObservableTunnel> mTunnels;

  @Bindable
  protected SettingsViewModel mViewModel;

  public SettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCancelSub, MaterialButton btnCopyUid, MaterialButton btnDeleteKey,
      MaterialButton btnMyLimits, MaterialButton btnRateApp, MaterialButton btnSupport,
      MaterialButton btnTelegramChannel, MaterialButton btnThemeSettings, FrameLayout cancelSubLayout,
      FrameLayout deleteKeyLayout, Guideline guidelineTop, ImageView logoImageView,
      ImageView logoMainFrag, CardView settingsCard1, CardView settingsCard2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancelSub = btnCancelSub;
    this.btnCopyUid = btnCopyUid;
    this.btnDeleteKey = btnDeleteKey;
    this.btnMyLimits = btnMyLimits;
    this.btnRateApp = btnRateApp;
    this.btnSupport = btnSupport;
    this.btnTelegramChannel = btnTelegramChannel;
    this.btnThemeSettings = btnThemeSettings;
    this.cancelSubLayout = cancelSubLayout;
    this.deleteKeyLayout = deleteKeyLayout;
    this.guidelineTop = guidelineTop;
    this.logoImageView = logoImageView;
    this.logoMainFrag = logoMainFrag;
    this.settingsCard1 = settingsCard1;
    this.settingsCard2 = settingsCard2;
  }

  /**
   * The implementing subclass decides how the list reaches mTunnels; getTunnels only reads that
   * field.
   */
  public abstract void setTunnels(
      @Nullable ObservableKeyedArrayList<String, ObservableTunnel> Tunnels);

  @Nullable
  public ObservableKeyedArrayList<String, ObservableTunnel> getTunnels() {
    return mTunnels;
  }

  public abstract void setViewModel(@Nullable SettingsViewModel ViewModel);

  @Nullable
  public SettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout is inflated under root, attached to it only when attachToRoot is true, and comes
    // back as this binding type.
    return ViewDataBinding.<SettingsFragmentBinding>inflateInternal(inflater, R.layout.settings_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an already inflated settings_fragment root with the default binding component.
   */
  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View view) {
    // The cast holds only when view is the root of a settings_fragment layout.
    return (SettingsFragmentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.settings_fragment);
  }
}
