package ru.alvovan.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.alvovan.android.R;
import ru.alvovan.android.util.SettingsViewModel;

/**
 * Binding for the <code>subscription_fragment</code> layout, holding references to its views
 * and the bound {@link SettingsViewModel}.
 */
public abstract class SubscriptionFragmentBinding extends ViewDataBinding {
  /**
   * Variable reference definition
   */
  @Bindable
  protected SettingsViewModel mViewModel;

  /**
   * View reference definition
   */
  public final TextView agreementMessage;
  public final TextView appNameTitle;
  public final FloatingActionButton goBackFab;
  public final LinearLayout groupContainer;
  public final Guideline guidelineTop;
  public final LottieAnimationView loadingIcon;
  public final ImageView logoImageView;
  public final ImageView logoMainFrag;
  public final Button mainButton;
  public final TextView proSubscriptionMessage;
  public final ConstraintLayout subscriptionFragment;
  public final FloatingActionButton supportFab;
  public final TextView uidTextView;
  public final WebView webView;

  /**
   * The implementation stores the model and schedules a rebind; the views are not updated within
   * this call.
   */
  public abstract void setViewModel(@Nullable SettingsViewModel ViewModel);

  /**
   * Returns the last value passed to setViewModel, which may be null.
   */
  public @Nullable SettingsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * _localFieldCount is the number of observable slots the subclass registers. Every view argument
   * is stored as given, with no null check.
   */
  public SubscriptionFragmentBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull TextView agreementMessage, @NonNull TextView appNameTitle,
      @NonNull FloatingActionButton goBackFab, @NonNull LinearLayout groupContainer,
      @NonNull Guideline guidelineTop, @NonNull LottieAnimationView loadingIcon,
      @NonNull ImageView logoImageView, @NonNull ImageView logoMainFrag, @NonNull Button mainButton,
      @NonNull TextView proSubscriptionMessage, @NonNull ConstraintLayout subscriptionFragment,
      @NonNull FloatingActionButton supportFab, @NonNull TextView uidTextView,
      @NonNull WebView webView) {
    // super must run first, before the final view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementMessage = agreementMessage;
    this.appNameTitle = appNameTitle;
    this.goBackFab = goBackFab;
    this.groupContainer = groupContainer;
    this.guidelineTop = guidelineTop;
    this.loadingIcon = loadingIcon;
    this.logoImageView = logoImageView;
    this.logoMainFrag = logoMainFrag;
    this.mainButton = mainButton;
    this.proSubscriptionMessage = proSubscriptionMessage;
    this.subscriptionFragment = subscriptionFragment;
    this.supportFab = supportFab;
    this.uidTextView = uidTextView;
    this.webView = webView;
  }

  /**
   * Inflates <code>subscription_fragment</code> without a parent and without a binding component.
   * @return The new instance of this binding class.
   */
  @NonNull
  public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // Same as the two-argument inflate with a null component.
    return inflate(layoutInflater, null);
  }

  /**
   * Inflates <code>subscription_fragment</code> without a parent, using the given binding component.
   * @return The new instance of this binding class.
   */
  @NonNull
  @Deprecated
  public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object dataBindingComponent) {
    // A null parent with attach set to false gives a detached hierarchy. The cast assumes
    // R.layout.subscription_fragment is bound by this class.
    return (SubscriptionFragmentBinding)
        inflateInternal(layoutInflater, R.layout.subscription_fragment, null, false, dataBindingComponent);
  }

  /**
   * Inflates <code>subscription_fragment</code> into the given <code>viewGroup</code> without a binding component.
   * @param viewGroup Optional view to be the parent of the generated hierarchy.
   * @param attachToViewGroup Whether the inflated hierarchy should be attached to <code>viewGroup</code>.
   * @return The new instance of this binding class.
   */
  @NonNull
  public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup viewGroup, boolean attachToViewGroup) {
    // Same as the four-argument inflate with a null component.
    return inflate(layoutInflater, viewGroup, attachToViewGroup, null);
  }

  /**
   * Inflates <code>subscription_fragment</code> into the given <code>viewGroup</code>, using the given binding component.
   * @param viewGroup Optional view to be the parent of the generated hierarchy.
   * @param attachToViewGroup Whether the inflated hierarchy should be attached to <code>viewGroup</code>.
   * @return The new instance of this binding class.
   */
  @NonNull
  @Deprecated
  public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup viewGroup, boolean attachToViewGroup,
      @Nullable Object dataBindingComponent) {
    // When attachToViewGroup is true, the hierarchy is added to viewGroup, so viewGroup must not
    // be null in that case.
    return (SubscriptionFragmentBinding)
        inflateInternal(layoutInflater, R.layout.subscription_fragment, viewGroup, attachToViewGroup, dataBindingComponent);
  }

  /**
   * Binds an already inflated <code>subscription_fragment</code> view, using the given binding component.
   * @return The binding instance for the given view.
   */
  @NonNull
  @Deprecated
  public static SubscriptionFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // view must be the root of an inflated subscription_fragment layout for the cast to hold.
    return (SubscriptionFragmentBinding)bind(bindingComponent, view, R.layout.subscription_fragment);
  }

  /**
   * Binds an already inflated <code>subscription_fragment</code> view without a binding component.
   * @return The binding instance for the given view.
   */
  @NonNull
  public static SubscriptionFragmentBinding bind(@NonNull View view) {
    // Same as the two-argument bind with no binding component.
    return bind(view, null);
  }
}
