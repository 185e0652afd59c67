/*
 * Binds one Ads record to a list-item layout: it fills text views with the ad's price, title,
 * mileage, dates, hint and progress strings, and switches groups of views between VISIBLE and GONE
 * from the ad's state flags. The constructor resolves 48 view slots once and hands them to the
 * superclass. setAds and invalidateAll then set bits in the shared mDirtyFlags and request a
 * rebind, and executeBindings later takes and clears those bits, reads the Ads getters and pushes
 * the values onto the views. View text and visibility are set only inside executeBindings, so a
 * change inside an Ads object appears only after setAds or invalidateAll is called again.
 */
package de.fenvomex.auto.panorama.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.fenvomex.auto.panorama.R;
import de.fenvomex.auto.panorama.models.inventory.Ads;

public class ItemAdsBindingImpl extends ItemAdsBinding {

    /**
     * No included sub-layouts are bound here, so the null is passed straight to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id that carries no binding expression to its fixed slot, 22 to 47, in the
        // bindings array; slots 0 to 21 are left for the bound views and the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.car_photo_view, 22);
        sViewsWithIds.put(R.id.clip_button, 23);
        sViewsWithIds.put(R.id.insert_TV, 24);
        sViewsWithIds.put(R.id.guideline, 25);
        sViewsWithIds.put(R.id.outer_view_background, 26);
        sViewsWithIds.put(R.id.outer_view_IV, 27);
        sViewsWithIds.put(R.id.add_outer_button, 28);
        sViewsWithIds.put(R.id.outer_TV, 29);
        sViewsWithIds.put(R.id.loading_outer_background, 30);
        sViewsWithIds.put(R.id.outer_loading_TV, 31);
        sViewsWithIds.put(R.id.processing_outer_background, 32);
        sViewsWithIds.put(R.id.queue_outer_background, 33);
        sViewsWithIds.put(R.id.outer_processing_TV, 34);
        sViewsWithIds.put(R.id.outer_in_queue_TV, 35);
        sViewsWithIds.put(R.id.inner_view_background, 36);
        sViewsWithIds.put(R.id.inner_view_IV, 37);
        sViewsWithIds.put(R.id.add_inner_button, 38);
        sViewsWithIds.put(R.id.inner_TV, 39);
        sViewsWithIds.put(R.id.loading_inner_background, 40);
        sViewsWithIds.put(R.id.inner_loading_TV, 41);
        sViewsWithIds.put(R.id.outer_add_group, 42);
        sViewsWithIds.put(R.id.inner_add_group, 43);
        sViewsWithIds.put(R.id.upload_detail_TV, 44);
        sViewsWithIds.put(R.id.guideline3, 45);
        sViewsWithIds.put(R.id.progressBarOuter, 46);
        sViewsWithIds.put(R.id.progressBarInner, 47);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Resolves all 48 slots, indexes 0 to 47, from the inflated root before delegating, so every
     * cast in the private constructor finds its view already in place.
     */
    public ItemAdsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }

    /**
     * The argument order must match the superclass constructor's parameters exactly, since each
     * slot is cast to a fixed view type; the 0 is the count of observed fields, which agrees with
     * onFieldChange never reporting a change.
     */
    private ItemAdsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[38]
                , (android.widget.ImageView) bindings[28]
                , (android.widget.ImageView) bindings[19]
                , (androidx.constraintlayout.widget.Group) bindings[14]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
                , (android.widget.TextView) bindings[10]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (androidx.constraintlayout.widget.Guideline) bindings[25]
                , (androidx.constraintlayout.widget.Guideline) bindings[45]
                , (android.widget.TextView) bindings[21]
                , (androidx.constraintlayout.widget.Group) bindings[43]
                , (android.widget.TextView) bindings[13]
                , (androidx.constraintlayout.widget.Group) bindings[16]
                , (android.widget.TextView) bindings[41]
                , (android.widget.TextView) bindings[39]
                , (android.widget.ImageView) bindings[36]
                , (android.widget.ImageView) bindings[37]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[9]
                , (android.view.View) bindings[40]
                , (android.view.View) bindings[30]
                , (android.widget.TextView) bindings[6]
                , (androidx.constraintlayout.widget.Group) bindings[42]
                , (androidx.constraintlayout.widget.Group) bindings[18]
                , (android.widget.TextView) bindings[35]
                , (android.widget.TextView) bindings[11]
                , (androidx.constraintlayout.widget.Group) bindings[15]
                , (android.widget.TextView) bindings[31]
                , (androidx.constraintlayout.widget.Group) bindings[17]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[34]
                , (android.widget.TextView) bindings[29]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.ImageView) bindings[27]
                , (android.widget.TextView) bindings[20]
                , (android.view.View) bindings[32]
                , (android.widget.ProgressBar) bindings[47]
                , (android.widget.ProgressBar) bindings[46]
                , (android.view.View) bindings[33]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[44]
        );
        // Clearing the tags on the bound views keeps leftover binding tags from being mistaken for
        // data once the views are in use.
        this.carGradient.setTag(null);
        this.carPhotoGroup.setTag(null);
        this.dateTV.setTag(null);
        this.doneButton.setTag(null);
        this.doneTransparentButton.setTag(null);
        this.editNameButton.setTag(null);
        this.hintTile.setTag(null);
        this.innerLoadPercentage.setTag(null);
        this.innerLoadingGroup.setTag(null);
        this.kmTV.setTag(null);
        // Slot 0 is the layout's root ConstraintLayout, kept here only so its tag can be cleared
        // too.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.neuTV.setTag(null);
        this.outerInQueueGroup.setTag(null);
        this.outerLoadPercentage.setTag(null);
        this.outerLoadingGroup.setTag(null);
        this.outerProcessingGroup.setTag(null);
        this.outerProcessingPercentage.setTag(null);
        this.priceCarTV.setTag(null);
        this.registrationDateTV.setTag(null);
        this.titleTV.setTag(null);
        this.trashButton.setTag(null);
        this.uploadCarTV.setTag(null);
        // Attaching this binding to the root lets the same binding be looked up again from the
        // inflated view.
        setRootTag(root);
        // Forces a first full binding pass even if setAds is never called, so views start out in
        // the no-ad state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full rebind; together with bit 0x1 from setAds it forms the 0x3 mask
            // that executeBindings tests.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters use, so a flag set on another thread is
        // seen here.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 1 is accepted; any other id returns false so the caller knows nothing
        // was set, and a non-Ads object under id 1 fails with a ClassCastException at the cast.
        boolean variableSet = true;
        // 1 is the id of the "ads" variable
        if (1 == variableId) {
            setAds((Ads) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAds(@Nullable Ads Ads) {
        // A null ad is allowed; executeBindings then leaves every text null, shows uploadCarTV
        // text "0" and sets all state groups GONE except carGradient.
        this.mAds = Ads;
        synchronized (this) {
            // Bit 0x1 marks the ad as changed; it is set under the lock so a concurrent
            // executeBindings either sees it or leaves it for the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners that property 1 changed before the views themselves are updated.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot of the flags and clears them under the lock, so a setAds that
            // arrives during this pass marks a fresh rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mAds once into a local so the whole pass uses one object even if setAds replaces
        // it meanwhile.
        Ads ads = mAds;
        java.lang.String adsPrice = null;
        java.lang.String adsUploadProgressInterior = null;
        java.lang.String adsUploadProgressExterior = null;
        java.lang.String adsProcessingProgressExterior = null;
        java.lang.String adsDate = null;
        java.lang.String adsTitle = null;
        java.lang.String adsMileage = null;
        java.lang.String adsFirstRegistration = null;
        java.lang.String adsProcessingHint = null;
        java.lang.String uploadCarTVStringValueOfAdsNumberOfUploads = null;
        boolean adsProcessingExterior = false;
        boolean adsProcessingExteriorBooleanFalse = false;
        boolean adsReadyToUpload = false;
        int adsNumberOfUploads = 0;
        boolean adsUploadingInterior = false;
        boolean adsProcessing = false;
        boolean adsCompleted = false;
        boolean adsIsLinkingCar = false;
        boolean adsUploadingExterior = false;
        int adsReadyToUploadVISIBLEGONE = 0;
        int innerLoadingGroupVISIBLEGONEIsUploadingInterior = 0;
        int doneTransparentButtonVISIBLEGONEIsProcessing = 0;
        int doneButtonVISIBLEGONEIsCompleted = 0;
        int carGradientVISIBLEIsLinkingCarVISIBLEGONE = 0;
        int carPhotoGroupVISIBLEIsLinkingCarVISIBLEGONE = 0;
        int outerLoadingGroupVISIBLEGONEIsUploadingExterior = 0;
        boolean showOuterInQueue = false;
        boolean showOuterProcessing = false;
        int outerInQueueGroupVisibility = 0;
        int outerProcessingGroupVisibility = 0;

        // Bits 0x1 and 0x2 together mean the ad was set or everything was invalidated; when
        // neither is set, every view keeps its current state.
        if ((dirtyFlags & 0x3L) != 0) {
            if (ads != null) {
                // read ads.price
                adsPrice = ads.getPrice();
                // read ads.uploadProgressInterior
                adsUploadProgressInterior = ads.getUploadProgressInterior();
                // read ads.processingExterior
                adsProcessingExterior = ads.isProcessingExterior();
                // read ads.readyToUpload
                adsReadyToUpload = ads.isReadyToUpload();
                // read ads.numberOfUploads
                adsNumberOfUploads = ads.getNumberOfUploads();
                // read ads.uploadProgressExterior
                adsUploadProgressExterior = ads.getUploadProgressExterior();
                // read ads.uploadingInterior
                adsUploadingInterior = ads.isUploadingInterior();
                // read ads.processingProgressExterior
                adsProcessingProgressExterior = ads.getProcessingProgressExterior();
                // read ads.processing
                adsProcessing = ads.isProcessing();
                // read ads.completed
                adsCompleted = ads.isCompleted();
                // read ads.shortCreationDate
                adsDate = ads.getShortCreationDate();
                // read ads.linkingCar
                adsIsLinkingCar = ads.isLinkingCar();
                // read ads.title
                adsTitle = ads.getTitle();
                // read ads.mileage
                adsMileage = ads.getMileage();
                // read ads.firstRegistration
                adsFirstRegistration = ads.getFirstRegistration();
                // read ads.uploadingExterior
                adsUploadingExterior = ads.isUploadingExterior();
                // read ads.processingHint
                adsProcessingHint = ads.getProcessingHint();
            }
            // From here the higher bits of the local dirtyFlags record which branch each boolean
            // took, for example 0x800000 for processingExterior true and 0x400000 for false; these
            // bits live only in the local copy and are never written back to mDirtyFlags.
            if ((dirtyFlags & 0x3L) != 0) {
                if (adsProcessingExterior) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (adsReadyToUpload) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (adsUploadingInterior) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (adsProcessing) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (adsCompleted) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (adsIsLinkingCar) {
                    dirtyFlags |= 0x80L | 0x8000L;
                } else {
                    dirtyFlags |= 0x40L | 0x4000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (adsUploadingExterior) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }

            // The negation drives the queue branch: with processingExterior false this is true, so
            // bit 0x20000 is set below.
            adsProcessingExteriorBooleanFalse = !adsProcessingExterior;
            // read ads.readyToUpload ? View.VISIBLE : View.GONE
            adsReadyToUploadVISIBLEGONE = ((adsReadyToUpload) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // Converts the upload count to its decimal text, for example 3 gives "3"; with a null
            // ad the count stays 0 and shows "0".
            uploadCarTVStringValueOfAdsNumberOfUploads = java.lang.Integer.toString(adsNumberOfUploads);
            // read ads.uploadingInterior ? View.VISIBLE : View.GONE
            innerLoadingGroupVISIBLEGONEIsUploadingInterior = ((adsUploadingInterior) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read ads.processing ? View.VISIBLE : View.GONE
            doneTransparentButtonVISIBLEGONEIsProcessing = ((adsProcessing) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read ads.completed ? View.VISIBLE : View.GONE
            doneButtonVISIBLEGONEIsCompleted = ((adsCompleted) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read ads.linkingCar ? View.GONE : View.VISIBLE
            carGradientVISIBLEIsLinkingCarVISIBLEGONE = ((adsIsLinkingCar) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read ads.linkingCar ? View.VISIBLE : View.GONE
            carPhotoGroupVISIBLEIsLinkingCarVISIBLEGONE = ((adsIsLinkingCar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read ads.uploadingExterior ? View.VISIBLE : View.GONE
            outerLoadingGroupVISIBLEGONEIsUploadingExterior = ((adsUploadingExterior) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

            if ((dirtyFlags & 0x3L) != 0) {
                // Exactly one of 0x20000 or 0x10000 is set, and above exactly one of 0x800000 or
                // 0x400000, so after a full pass either 0x20000 or 0x800000 is always present.
                if (adsProcessingExteriorBooleanFalse) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
        }

        // the processing progress is only read when the exterior is (or is not) being processed
        if ((dirtyFlags & 0x820000L) != 0) {
            // Stays 0 for a null ad, which makes both checks below false, so neither exterior
            // status group is shown.
            int adsProcessingProgressEx = 0;
            if (ads != null) {
                // read ads.processingProgressEx
                adsProcessingProgressEx = ads.getProcessingProgressEx();
            }
            // waiting in queue: not processing and no progress yet
            showOuterInQueue = (dirtyFlags & 0x20000L) != 0 && adsProcessingProgressEx == -1;
            // processing with a known progress
            showOuterProcessing = (dirtyFlags & 0x800000L) != 0 && adsProcessingProgressEx > -1;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Restates the rule that the queue group may show only while the exterior is not being
            // processed, and the processing group only while it is, so the two groups are never
            // visible together.
            if (!adsProcessingExteriorBooleanFalse) {
                showOuterInQueue = false;
            }
            if (!adsProcessingExterior) {
                showOuterProcessing = false;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (showOuterInQueue) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (showOuterProcessing) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            // Turns the two decisions into visibilities; both default to GONE, so any case not
            // matched above hides the group.
            outerInQueueGroupVisibility = ((showOuterInQueue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            outerProcessingGroupVisibility = ((showOuterProcessing) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Writes every view in one step, only after all values are worked out, so no view shows a
        // mix of the old ad and the new one.
        if ((dirtyFlags & 0x3L) != 0) {
            this.carGradient.setVisibility(carGradientVISIBLEIsLinkingCarVISIBLEGONE);
            this.carPhotoGroup.setVisibility(carPhotoGroupVISIBLEIsLinkingCarVISIBLEGONE);
            // The adapter's setText is used for most text views, while priceCarTV below is set
            // directly and so is rewritten on every pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTV, adsDate);
            this.doneButton.setVisibility(doneButtonVISIBLEGONEIsCompleted);
            this.doneTransparentButton.setVisibility(doneTransparentButtonVISIBLEGONEIsProcessing);
            // editNameButton, neuTV and trashButton reuse the carPhotoGroup visibility, so they
            // appear only while the car is being linked.
            this.editNameButton.setVisibility(carPhotoGroupVISIBLEIsLinkingCarVISIBLEGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintTile, adsProcessingHint);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.innerLoadPercentage, adsUploadProgressInterior);
            this.innerLoadingGroup.setVisibility(innerLoadingGroupVISIBLEGONEIsUploadingInterior);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kmTV, adsMileage);
            this.neuTV.setVisibility(carPhotoGroupVISIBLEIsLinkingCarVISIBLEGONE);
            // The queue and processing groups use the visibilities derived from processingExterior
            // and the extra progress value, not from the processing flag that controls
            // doneTransparentButton.
            this.outerInQueueGroup.setVisibility(outerInQueueGroupVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.outerLoadPercentage, adsUploadProgressExterior);
            this.outerLoadingGroup.setVisibility(outerLoadingGroupVISIBLEGONEIsUploadingExterior);
            this.outerProcessingGroup.setVisibility(outerProcessingGroupVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.outerProcessingPercentage, adsProcessingProgressExterior);
            this.priceCarTV.setText(adsPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationDateTV, adsFirstRegistration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTV, adsTitle);
            this.trashButton.setVisibility(carPhotoGroupVISIBLEIsLinkingCarVISIBLEGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.uploadCarTV, uploadCarTVStringValueOfAdsNumberOfUploads);
            // uploadCarTV always gets the count text, but it is visible only while the ad is ready
            // to upload.
            this.uploadCarTV.setVisibility(adsReadyToUploadVISIBLEGONE);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
