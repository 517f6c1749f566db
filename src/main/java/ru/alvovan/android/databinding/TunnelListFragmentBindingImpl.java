/*
 * Turns variable and observable changes into view updates for the tunnel list fragment through a
 * bit set of dirty flags. Setters and the onFieldChange callbacks OR bits into mDirtyFlags under
 * the object's lock and request a rebind. executeBindings later takes and clears those bits, reads
 * only the inputs whose bits are set, and then writes the affected views. Four observable slots
 * are tracked: the item, the fragment's switch-enabled LiveData, the first tunnel of the list, and
 * the list itself. The fragment drives the click listeners, text color and switch state, and the
 * first tunnel's state drives the logo and the traffic text visibility.
 */
package ru.alvovan.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import ru.alvovan.android.R;
import backend.TunnelState;

public class TunnelListFragmentBindingImpl extends TunnelListFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views without binding expressions to slots 6 to 15 of the bindings array. Slots
     * 0 to 5 hold the root and the five views that executeBindings writes, so the 16-slot array
     * built in the constructor covers indexes 0 through 15.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline_top, 6);
        sViewsWithIds.put(R.id.logoMainFrag, 7);
        sViewsWithIds.put(R.id.settings_fab, 8);
        sViewsWithIds.put(R.id.share_fab, 9);
        sViewsWithIds.put(R.id.dynamic_card, 10);
        sViewsWithIds.put(R.id.imageView, 11);
        sViewsWithIds.put(R.id.status_text, 12);
        sViewsWithIds.put(R.id.telegram_card, 13);
        sViewsWithIds.put(R.id.main_title, 14);
        sViewsWithIds.put(R.id.main_message, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // cached click listeners
    private OnClickListenerImpl1 mFragmentOnMainButtonClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl mFragmentOnServerChangeClickAndroidViewViewOnClickListener;

    public TunnelListFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 16-entry array, placing views by the id
        // table above or by their binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private TunnelListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 4 reserves observable slots 0 to 3, the same slots used by
        // updateRegistration, updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (ru.alvovan.android.widget.ToggleSwitch) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (android.widget.TextView) bindings[2]
            );
        this.clickableText.setTag(null);
        this.logoStart.setTag(null);
        this.mainButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.startSwitch.setTag(null);
        this.trafficStatus.setTag(null);
        // The root is tagged with this binding so it can be found again from the view, and
        // invalidateAll then forces a first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with only the invalidateAll bit 0x100, which every
                // mask in executeBindings includes, so the next pass refreshes every bound view.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit reports pending work, including bit 0x1 from onChangeItem, which no
            // view reads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter and returns false for any id this layout does not
     * declare, so callers can tell whether the variable was accepted. A value of the wrong type
     * makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setItem((ru.alvovan.android.model.ObservableTunnel) variable);
        }
        else if (11 == variableId) {
            setFragment((ru.alvovan.android.fragment.TunnelListFragment) variable);
        }
        else if (28 == variableId) {
            setTunnels((ObservableKeyedArrayList<java.lang.String, ru.alvovan.android.model.ObservableTunnel>) variable);
        }
        else if (23 == variableId) {
            setRowConfigurationHandler((ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler) variable);
        }
        else if (29 == variableId) {
            setViewModel((ru.alvovan.android.util.SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable ru.alvovan.android.model.ObservableTunnel Item) {
        // Only stores the item: it sets no dirty bit, requests no rebind, and executeBindings
        // never reads mItem.
        this.mItem = Item;
    }
    @Override
    public void setFragment(@Nullable ru.alvovan.android.fragment.TunnelListFragment Fragment) {
        // Marks bit 0x10, which the 0x110 and 0x112 masks test, so the listeners, the text color
        // and the switch state are recomputed on the next pass.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setTunnels(@Nullable ObservableKeyedArrayList<java.lang.String, ru.alvovan.android.model.ObservableTunnel> Tunnels) {
        // Registers a list listener in slot 3 before storing the list. Registering drops the
        // listener on any previous list, and later list changes arrive through onFieldChange case
        // 3.
        updateRegistration(3, Tunnels);
        this.mTunnels = Tunnels;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setRowConfigurationHandler(@Nullable ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler RowConfigurationHandler) {
        // Stored only, like setViewModel: executeBindings reads neither this handler nor the view
        // model.
        this.mRowConfigurationHandler = RowConfigurationHandler;
    }
    @Override
    public void setViewModel(@Nullable ru.alvovan.android.util.SettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given at registration. A true result means a bit was set and a
        // rebind is wanted; false, for unknown slots or ignored field ids, leaves the views alone.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((ru.alvovan.android.model.ObservableTunnel) object, fieldId);
            case 1 :
                return onChangeFragmentIsSwitchEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeTunnels0((ru.alvovan.android.model.ObservableTunnel) object, fieldId);
            case 3 :
                return onChangeTunnels((ObservableKeyedArrayList<java.lang.String, ru.alvovan.android.model.ObservableTunnel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(ru.alvovan.android.model.ObservableTunnel Item, int fieldId) {
        // Field id 0 marks a change of the whole object. The 0x1 bit it sets is in none of the
        // executeBindings masks.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentIsSwitchEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> FragmentIsSwitchEnabled, int fieldId) {
        // A LiveData value change arrives with field id 0 and sets bit 0x2, so the next pass
        // rereads the switch-enabled value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTunnels0(ru.alvovan.android.model.ObservableTunnel Tunnels0, int fieldId) {
        // For the first tunnel, a whole-object change sets 0x4 and a change of field 25, its
        // state, sets 0x80. Both bits fall in the 0x18c mask that refreshes the logo and the
        // traffic visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTunnels(ObservableKeyedArrayList<java.lang.String, ru.alvovan.android.model.ObservableTunnel> Tunnels, int fieldId) {
        // A change notification from the list sets 0x8, so the next pass rereads tunnels[0], which
        // may now be a different tunnel.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a change that lands while views are
        // being written sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> fragmentIsSwitchEnabled = null;
        java.lang.Boolean fragmentIsSwitchEnabledGet = null;
        ru.alvovan.android.fragment.TunnelListFragment fragment = mFragment;
        android.graphics.drawable.Drawable logoStartAndroidDrawableMainLogoEnabledLogoStartAndroidDrawableMainLogoDisabled = null;
        int tunnels0GetStateTunnelStateUpViewVISIBLEViewINVISIBLE = 0;
        ObservableKeyedArrayList<java.lang.String, ru.alvovan.android.model.ObservableTunnel> tunnels = mTunnels;
        boolean fragmentIsDarkMode = false;
        boolean fragmentIsSwitchEnabledGetBoxed = false;
        OnClickListenerImpl fragmentOnServerChangeClickAndroidViewViewOnClickListener = null;
        int trafficStatusAndroidColorBlackTrafficStatusAndroidColorWhite = 0;
        OnClickListenerImpl1 fragmentOnMainButtonClickAndroidViewViewOnClickListener = null;
        boolean tunnels0GetStateTunnelStateUp = false;

        // Mask 0x112 covers the fragment (0x10), its switch LiveData (0x2) and invalidateAll
        // (0x100). Example: a LiveData change sets only 0x2, so this block runs but the inner
        // 0x110 block is skipped, and only the switch value is reread.
        if ((dirtyFlags & 0x112L) != 0) {


            if ((dirtyFlags & 0x110L) != 0) {

                // With a null fragment, dark mode stays false and both listener locals stay null,
                // so the views below get black text and no click listeners.
                if (fragment != null) {
                    // read fragment.isDarkMode()
                    fragmentIsDarkMode = fragment.isDarkMode();
                    // listeners are created once and reused
                    if (mFragmentOnServerChangeClickAndroidViewViewOnClickListener == null) {
                        mFragmentOnServerChangeClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // The same cached instance comes back on each pass, so rebinding with a new
                    // fragment only changes the target it forwards to.
                    fragmentOnServerChangeClickAndroidViewViewOnClickListener = mFragmentOnServerChangeClickAndroidViewViewOnClickListener.setValue(fragment);
                    if (mFragmentOnMainButtonClickAndroidViewViewOnClickListener == null) {
                        mFragmentOnMainButtonClickAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    fragmentOnMainButtonClickAndroidViewViewOnClickListener = mFragmentOnMainButtonClickAndroidViewViewOnClickListener.setValue(fragment);
                }
                if((dirtyFlags & 0x110L) != 0) {
                    if(fragmentIsDarkMode) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read fragment.isDarkMode() ? @android:color/white : @android:color/black
                    trafficStatusAndroidColorBlackTrafficStatusAndroidColorWhite = getColorFromResource(trafficStatus, fragmentIsDarkMode ? android.R.color.white : android.R.color.black);
            }


            // read fragment != null ? fragment.isSwitchEnabled() : null
            fragmentIsSwitchEnabled = ((fragment) == (null)) ? (null) : (fragment.isSwitchEnabled());
            // Subscribes slot 1 to the fragment's LiveData so its changes return through
            // onFieldChange case 1. Passing null when there is no fragment drops any earlier
            // subscription.
            updateLiveDataRegistration(1, fragmentIsSwitchEnabled);


            // read fragment.isSwitchEnabled().getValue()
            fragmentIsSwitchEnabledGet = ((fragmentIsSwitchEnabled != null) ? (fragmentIsSwitchEnabled.getValue()) : (null));


            // read safeUnbox(fragment.isSwitchEnabled().getValue())
            fragmentIsSwitchEnabledGetBoxed = androidx.databinding.ViewDataBinding.safeUnbox(fragmentIsSwitchEnabledGet);
        }
        // Mask 0x18c combines invalidateAll (0x100), the first tunnel's state (0x80), the list
        // (0x8) and the first tunnel itself (0x4). Example: a state change on tunnels[0] sets
        // 0x80, so only this block and its view writes run.
        if ((dirtyFlags & 0x18cL) != 0) {

                // read tunnels[0]
                ru.alvovan.android.model.ObservableTunnel tunnels0 = ((tunnels) != (null)) ? (androidx.databinding.ViewDataBinding.getFromList(tunnels, 0)) : (null);

            // Observes whichever tunnel is now first, so its state changes reach onChangeTunnels0.
            // For a null or empty list the tunnel is null, the observation is dropped, and the
            // tunnel counts as not up, giving INVISIBLE traffic text and the disabled logo.
            updateRegistration(2, tunnels0);

                // read tunnels[0].getState() == TunnelState.UP
                tunnels0GetStateTunnelStateUp = ((((tunnels0) != (null)) ? (tunnels0.getState()) : (null)) == (TunnelState.UP));

            if((dirtyFlags & 0x18cL) != 0) {
                if(tunnels0GetStateTunnelStateUp) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
            }

                // read View.VISIBLE when the tunnel is up, else View.INVISIBLE
                tunnels0GetStateTunnelStateUpViewVISIBLEViewINVISIBLE = ((tunnels0GetStateTunnelStateUp) ? (View.VISIBLE) : (View.INVISIBLE));
                // read tunnel up ? @drawable/main_logo_enabled : @drawable/main_logo_disabled
                logoStartAndroidDrawableMainLogoEnabledLogoStartAndroidDrawableMainLogoDisabled = AppCompatResources.getDrawable(logoStart.getContext(), tunnels0GetStateTunnelStateUp ? R.drawable.main_logo_enabled : R.drawable.main_logo_disabled);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            this.clickableText.setOnClickListener(fragmentOnServerChangeClickAndroidViewViewOnClickListener);
            this.mainButton.setOnClickListener(fragmentOnMainButtonClickAndroidViewViewOnClickListener);
            // trafficStatus takes its color from the fragment block here and its visibility from
            // the tunnel block below, so each input updates only its own property.
            this.trafficStatus.setTextColor(trafficStatusAndroidColorBlackTrafficStatusAndroidColorWhite);
        }
        if ((dirtyFlags & 0x18cL) != 0) {

            this.logoStart.setImageDrawable(logoStartAndroidDrawableMainLogoEnabledLogoStartAndroidDrawableMainLogoDisabled);
            this.trafficStatus.setVisibility(tunnels0GetStateTunnelStateUpViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x112L) != 0) {

            // safeUnbox turned a null LiveData value or a missing fragment into false, so the
            // switch stays disabled until the fragment reports true.
            this.startSwitch.setEnabled(fragmentIsSwitchEnabledGetBoxed);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private ru.alvovan.android.fragment.TunnelListFragment value;
        /**
         * Returns null for a null fragment, so the caller installs no listener rather than one
         * with a null target. The instance keeps the last fragment it was given.
         */
        public OnClickListenerImpl setValue(ru.alvovan.android.fragment.TunnelListFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards each click, with the clicked view, to onServerChangeClick on the fragment
            // set last.
            this.value.onServerChangeClick(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but it forwards clicks to onMainButtonClick for the
     * main button.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private ru.alvovan.android.fragment.TunnelListFragment value;
        public OnClickListenerImpl1 setValue(ru.alvovan.android.fragment.TunnelListFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onMainButtonClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): fragment.isSwitchEnabled()
        flag 2 (0x4L): tunnels[0]
        flag 3 (0x8L): tunnels
        flag 4 (0x10L): fragment
        flag 7 (0x80L): tunnels[0].state
        flag 8 (0x100L): invalidateAll
        flag 9 (0x200L): tunnels[0].getState() != TunnelState.UP
        flag 10 (0x400L): tunnels[0].getState() == TunnelState.UP
        flag 11 (0x800L): tunnels[0].getState() != TunnelState.UP
        flag 12 (0x1000L): tunnels[0].getState() == TunnelState.UP
        flag 13 (0x2000L): !fragment.isDarkMode()
        flag 14 (0x4000L): fragment.isDarkMode()
    flag mapping end*/
}
