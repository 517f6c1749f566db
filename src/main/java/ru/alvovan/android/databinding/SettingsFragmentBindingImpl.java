/*
 * Binds the settings screen's views to two inputs, an observable list of tunnels and a view model,
 * and switches two pairs of views between visible and gone. The setters and change callbacks only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes a snapshot of those
 * bits, recomputes only the values the bits touch, and applies them to the views. The tunnel list
 * is observed from the moment it is set. The view model's cancel-type LiveData is observed only
 * after executeBindings has read it.
 */
package ru.alvovan.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.alvovan.android.R;

public class SettingsFragmentBindingImpl extends SettingsFragmentBinding  {

    /**
     * Null means mapBindings has no included layouts to resolve for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 5 to 17 of the bindings array, while slots 0 to 4 are located
        // through view tags, which is why mapBindings is asked for 18 slots. Renumbering a slot
        // here requires changing the matching cast index in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline_top, 5);
        sViewsWithIds.put(R.id.logoMainFrag, 6);
        sViewsWithIds.put(R.id.logoImageView, 7);
        sViewsWithIds.put(R.id.settings_card1, 8);
        sViewsWithIds.put(R.id.btnSupport, 9);
        sViewsWithIds.put(R.id.btnCopyUid, 10);
        sViewsWithIds.put(R.id.btnRateApp, 11);
        sViewsWithIds.put(R.id.settings_card2, 12);
        sViewsWithIds.put(R.id.btnMyLimits, 13);
        sViewsWithIds.put(R.id.btnThemeSettings, 14);
        sViewsWithIds.put(R.id.btnTelegramChannel, 15);
        sViewsWithIds.put(R.id.btnDeleteKey, 16);
        sViewsWithIds.put(R.id.btnCancelSub, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Held here rather than in the superclass. mboundView1 follows the tunnel list and mboundView3
     * follows the cancel type.
     */
    @NonNull
    private final android.view.View mboundView1;
    @NonNull
    private final android.view.View mboundView3;

    public SettingsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root once and returns the 18-slot array that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private SettingsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 reserves observer slot 0 for the cancel-type LiveData and slot 1 for the
        // tunnel list, matching the cases in onFieldChange. Views are passed by position, so each
        // cast index must line up with the superclass parameter order.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[12]
            );
        // mapBindings found these views through their tags, so clearing the tags afterwards leaves
        // each view's tag free.
        this.cancelSubLayout.setTag(null);
        this.deleteKeyLayout.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones starting value with 0x8 and asks for the first pass. 0x8 belongs
        // to both masks, 0xa and 0xd, so that first pass computes both visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the invalidate bit 0x8, means executeBindings still has work
            // to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 28 and 29 go to the two setters. Any other id returns false to tell the caller that
        // this layout has no such variable. A value of the wrong type fails at the cast.
        if (28 == variableId) {
            setTunnels((ObservableKeyedArrayList<java.lang.String, ru.alvovan.android.model.ObservableTunnel>) variable);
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
    public void setTunnels(@Nullable ObservableKeyedArrayList<java.lang.String, ru.alvovan.android.model.ObservableTunnel> Tunnels) {
        // Moves observer slot 1 onto the new list, so that changes to the list later reach
        // onChangeTunnels. Passing null stops the observing.
        updateRegistration(1, Tunnels);
        this.mTunnels = Tunnels;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ru.alvovan.android.util.SettingsViewModel ViewModel) {
        // Nothing is registered here. Bit 0x4 lies in mask 0xd, so the next pass fetches the new
        // view model's cancel-type LiveData and moves observer slot 0 onto it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration(0, …) or
        // updateRegistration(1, …). An unknown slot returns false, and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCancelType((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeTunnels((ObservableKeyedArrayList<java.lang.String, ru.alvovan.android.model.ObservableTunnel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCancelType(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCancelType, int fieldId) {
        // Only fieldId 0, which stands for the observed object as a whole, marks the item dirty.
        // Returning true makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTunnels(ObservableKeyedArrayList<java.lang.String, ru.alvovan.android.model.ObservableTunnel> Tunnels, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the bits under the same lock the setters use means that a change
        // arriving while views are being updated sets new bits for the next pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int ViewModelCancelTypeInt = 0;
        java.lang.Integer ViewModelCancelType = null;
        boolean ViewModelCancelTypeIsOne = false;
        int TunnelsVisibility = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCancelType1 = null;
        ObservableKeyedArrayList<java.lang.String, ru.alvovan.android.model.ObservableTunnel> Tunnels = mTunnels;
        ru.alvovan.android.util.SettingsViewModel ViewModel = mViewModel;
        int ViewModelCancelTypeVisibility = 0;
        int TunnelsSize = 0;
        boolean TunnelsSizeInt0More = false;

        // 0xa is the tunnel bit 0x2 or the invalidate bit 0x8. For example, a list of 3 gives size
        // 3, which is over 0, so the result is VISIBLE. A null or empty list leaves size at 0,
        // which gives GONE.
        if ((dirtyFlags & 0xaL) != 0) {



                if (Tunnels != null) {
                    // read Tunnels.size
                    TunnelsSize = Tunnels.size();
                }


                // read Tunnels.size() > 0
                TunnelsSizeInt0More = (TunnelsSize) > (0);
            // Bits 0x10 and 0x20 only record, in the local copy, which branch the condition took.
            // mDirtyFlags is never touched by them.
            if((dirtyFlags & 0xaL) != 0) {
                if(TunnelsSizeInt0More) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read Tunnels.size() > 0 ? View.VISIBLE : View.GONE
                TunnelsVisibility = ((TunnelsSizeInt0More) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0xd is the cancel-type bit 0x1, the view-model bit 0x4 or the invalidate bit 0x8.
        if ((dirtyFlags & 0xdL) != 0) {



                if (ViewModel != null) {
                    // read ViewModel.CancelType
                    ViewModelCancelType1 = ViewModel.getCancelType();
                }
                // Runs on every pass through this branch, so replacing the view model drops the
                // observer on the old LiveData and attaches it to the new one. A null LiveData
                // simply unregisters.
                updateLiveDataRegistration(0, ViewModelCancelType1);


                // A null view model, a null LiveData or a null value all reach safeUnbox as null
                // and turn into 0. Only the value 1 yields VISIBLE. For example, 2 yields GONE.
                if (ViewModelCancelType1 != null) {
                    // read ViewModel.CancelType.getValue()
                    ViewModelCancelType = ViewModelCancelType1.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.CancelType.getValue())
                ViewModelCancelTypeInt = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelCancelType);


                // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.CancelType.getValue()) == 1
                ViewModelCancelTypeIsOne = (ViewModelCancelTypeInt) == (1);
            if((dirtyFlags & 0xdL) != 0) {
                if(ViewModelCancelTypeIsOne) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.CancelType.getValue()) == 1 ? View.VISIBLE : View.GONE
                ViewModelCancelTypeVisibility = ((ViewModelCancelTypeIsOne) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The cancel-type pair is rewritten only when one of its inputs changed, so a change to
        // the tunnel list alone leaves these views as they are.
        if ((dirtyFlags & 0xdL) != 0) {

            this.cancelSubLayout.setVisibility(ViewModelCancelTypeVisibility);
            this.mboundView3.setVisibility(ViewModelCancelTypeVisibility);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // deleteKeyLayout and mboundView1 always receive the same value, taken from the tunnel
            // list size.
            this.deleteKeyLayout.setVisibility(TunnelsVisibility);
            this.mboundView1.setVisibility(TunnelsVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ViewModel.CancelType
        flag 1 (0x2L): Tunnels
        flag 2 (0x4L): ViewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): Tunnels.size() > 0 ? View.VISIBLE : View.GONE
        flag 5 (0x20L): Tunnels.size() > 0 ? View.VISIBLE : View.GONE
        flag 6 (0x40L): ViewModel.CancelType.getValue()==1 ? View.VISIBLE : View.GONE
        flag 7 (0x80L): ViewModel.CancelType.getValue()==1 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
