/*
 * Binds the subscription screen's views to a view model that exposes four LiveData values: a
 * title, an agreement message, a conditions flag and a description. Setting the view model only
 * marks it dirty. executeBindings then fetches each LiveData, registers it in its own observer
 * slot from 0 to 3, and reads its current value. Later value changes therefore reach onFieldChange
 * and mark only that one item dirty. Each item is recomputed and applied on its own, under a mask
 * made of its own bit plus the view-model bit 0x10 and the invalidate bit 0x20.
 */
package ru.alvovan.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import ru.alvovan.android.R;

public class SubscriptionFragmentBindingImpl extends SubscriptionFragmentBinding  {

    /**
     * Null means mapBindings has no included layouts to resolve here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 5 to 13, while slots 0 to 4 are found through view tags, giving the
     * 14 slots requested from mapBindings. Each slot number must match the cast index used in the
     * private constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline_top, 5);
        sViewsWithIds.put(R.id.go_back_fab, 6);
        sViewsWithIds.put(R.id.support_fab, 7);
        sViewsWithIds.put(R.id.logoMainFrag, 8);
        sViewsWithIds.put(R.id.webView, 9);
        sViewsWithIds.put(R.id.loadingIcon, 10);
        sViewsWithIds.put(R.id.logoImageView, 11);
        sViewsWithIds.put(R.id.group_container, 12);
        sViewsWithIds.put(R.id.main_button, 13);
    }

    public SubscriptionFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the array of views that the private constructor
        // unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private SubscriptionFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 4 reserves one observer slot for each LiveData: 0 for the title, 1 for the
        // agreement message, 2 for the conditions and 3 for the description. Views are passed by
        // position, so the casts must follow the superclass parameter order.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.Button) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.webkit.WebView) bindings[9]
            );
        // These five views were located through their tags, so the tags are cleared once the
        // mapping is done.
        this.agreementMessage.setTag(null);
        this.appNameTitle.setTag(null);
        this.proSubscriptionMessage.setTag(null);
        this.subscriptionFragment.setTag(null);
        this.uidTextView.setTag(null);
        setRootTag(root);
        // 0x20 is part of all four group masks (0x31, 0x32, 0x34 and 0x38), so the first pass
        // computes every bound value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 29 is accepted. Any other id returns false, and a value of the wrong type fails
        // at the cast.
        if (29 == variableId) {
            setViewModel((ru.alvovan.android.util.SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ru.alvovan.android.util.SettingsViewModel ViewModel) {
        // No observer is registered here. Bit 0x10 is in all four group masks, so the next pass
        // refetches and re-registers all four LiveData values of the new view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case number is the slot that executeBindings passed to updateLiveDataRegistration.
        // An unknown slot returns false, and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitleLabel((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelAgreementMessage((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelConditions((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelDescriptionLabel((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitleLabel(androidx.lifecycle.LiveData<java.lang.String> ViewModelTitleLabel, int fieldId) {
        // Only fieldId 0, a change to the LiveData value as a whole, marks the item dirty. The
        // same holds in the three callbacks below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAgreementMessage(androidx.lifecycle.LiveData<java.lang.String> ViewModelAgreementMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConditions(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelConditions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescriptionLabel(androidx.lifecycle.LiveData<java.lang.String> ViewModelDescriptionLabel, int fieldId) {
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
        // Taking and clearing the bits under the lock means a LiveData change that arrives
        // mid-pass sets fresh bits and is applied on the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when the view model is null. The texts stay null and the conditions
        // flag stays false.
        java.lang.String ViewModelTitleLabel = null;
        int ViewModelConditionsVisibility = 0;
        boolean ViewModelConditionsBoolean = false;
        java.lang.String ViewModelDescriptionLabel = null;
        androidx.lifecycle.LiveData<java.lang.String> ViewModelAgreementMessage1 = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelConditions1 = null;
        ru.alvovan.android.util.SettingsViewModel ViewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.String> ViewModelTitleLabel1 = null;
        java.lang.String ViewModelAgreementMessageGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> ViewModelDescriptionLabel1 = null;
        java.lang.Boolean ViewModelConditionsGetValue = null;

        // 0x3f covers all six input bits, so the whole read phase is skipped when none of them is
        // set.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is the title bit 0x1 plus 0x10 and 0x20. A change to the title alone therefore
            // rereads only the title, and the other three groups keep their LiveData and
            // registrations.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.TitleLabel
                        ViewModelTitleLabel1 = ViewModel.getTitle_label();
                    }
                    // Runs whenever this group is dirty, so a new view model moves slot 0 onto its
                    // title LiveData. A null LiveData just unregisters the slot.
                    updateLiveDataRegistration(0, ViewModelTitleLabel1);


                    if (ViewModelTitleLabel1 != null) {
                        // read ViewModel.TitleLabel.getValue()
                        ViewModelTitleLabel = ViewModelTitleLabel1.getValue();
                    }
            }
            // 0x32 is the agreement-message bit 0x2 plus the view-model and invalidate bits.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.AgreementMessage
                        ViewModelAgreementMessage1 = ViewModel.getAgreementMessage();
                    }
                    // Keeps slot 1 on the current agreement-message LiveData, so that its later
                    // changes call onChangeViewModelAgreementMessage.
                    updateLiveDataRegistration(1, ViewModelAgreementMessage1);


                    if (ViewModelAgreementMessage1 != null) {
                        // read ViewModel.AgreementMessage.getValue()
                        ViewModelAgreementMessageGetValue = ViewModelAgreementMessage1.getValue();
                    }
            }
            // 0x34 is the conditions bit 0x4 plus 0x10 and 0x20. A null value unboxes to false.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.Conditions
                        ViewModelConditions1 = ViewModel.getConditions();
                    }
                    updateLiveDataRegistration(2, ViewModelConditions1);


                    if (ViewModelConditions1 != null) {
                        // read ViewModel.Conditions.getValue()
                        ViewModelConditionsGetValue = ViewModelConditions1.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.Conditions.getValue())
                    ViewModelConditionsBoolean = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelConditionsGetValue);
                // Bits 0x40 and 0x80 only record, in the local copy, which branch the flag took.
                // mDirtyFlags is never touched by them.
                if((dirtyFlags & 0x34L) != 0) {
                    if(ViewModelConditionsBoolean) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.Conditions.getValue()) ? View.VISIBLE : View.INVISIBLE
                    ViewModelConditionsVisibility = ((ViewModelConditionsBoolean) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // 0x38 is the description bit 0x8 plus the view-model and invalidate bits.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.DescriptionLabel
                        ViewModelDescriptionLabel1 = ViewModel.getDescription_label();
                    }
                    // Keeps slot 3 on the current description LiveData, so that its later changes
                    // mark only bit 0x8.
                    updateLiveDataRegistration(3, ViewModelDescriptionLabel1);


                    if (ViewModelDescriptionLabel1 != null) {
                        // read ViewModel.DescriptionLabel.getValue()
                        ViewModelDescriptionLabel = ViewModelDescriptionLabel1.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x34L) != 0) {

            // Views are written only after every value has been read, and each view is written
            // only when its own group mask is hit.
            this.agreementMessage.setVisibility(ViewModelConditionsVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // When the view model or its title LiveData is null, the text passed on is null.
            TextViewBindingAdapter.setText(this.appNameTitle, ViewModelTitleLabel);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // proSubscriptionMessage is the only view driven by the description group.
            TextViewBindingAdapter.setText(this.proSubscriptionMessage, ViewModelDescriptionLabel);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // uidTextView receives the AgreementMessage text, while the agreementMessage view only
            // has its visibility bound.
            TextViewBindingAdapter.setText(this.uidTextView, ViewModelAgreementMessageGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ViewModel.TitleLabel
        flag 1 (0x2L): ViewModel.AgreementMessage
        flag 2 (0x4L): ViewModel.Conditions
        flag 3 (0x8L): ViewModel.DescriptionLabel
        flag 4 (0x10L): ViewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.Conditions.getValue()) ? View.VISIBLE : View.INVISIBLE
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.Conditions.getValue()) ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
