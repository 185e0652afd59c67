/*
 * Abstract data binding for the item_ads layout: it holds one final reference per view of that
 * layout and the Ads model being shown. Static inflate methods create the layout and its binding
 * together, while bind wraps a view that already exists. Both go through the data-binding runtime,
 * which for this layout asks the module's mapper, and that mapper requires the root tag
 * "layout/item_ads_0". A concrete subclass supplies setAds and fills the fields through the
 * protected constructor.
 */
package de.fenvomex.auto.panorama.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.fenvomex.auto.panorama.models.inventory.Ads;

public abstract class ItemAdsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addInnerButton;

  @NonNull
  public final ImageView addOuterButton;

  @NonNull
  public final ImageView carGradient;

  /**
   * A ConstraintLayout Group applies one visibility setting to all views it references, so
   * changing this field shows or hides the whole set at once.
   */
  @NonNull
  public final Group carPhotoGroup;

  @NonNull
  public final AppCompatImageView carPhotoView;

  @NonNull
  public final AppCompatImageView clipButton;

  @NonNull
  public final TextView dateTV;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final ImageView doneTransparentButton;

  @NonNull
  public final ImageView editNameButton;

  /**
   * Guidelines are invisible anchors for constraints; they draw nothing and are exposed only as
   * views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final TextView hintTile;

  @NonNull
  public final Group innerAddGroup;

  @NonNull
  public final TextView innerLoadPercentage;

  @NonNull
  public final Group innerLoadingGroup;

  @NonNull
  public final TextView innerLoadingTV;

  @NonNull
  public final TextView innerTV;

  @NonNull
  public final ImageView innerViewBackground;

  @NonNull
  public final ImageView innerViewIV;

  @NonNull
  public final TextView insertTV;

  @NonNull
  public final TextView kmTV;

  /**
   * Declared as plain View, so only View-level members are available without a cast.
   */
  @NonNull
  public final View loadingInnerBackground;

  @NonNull
  public final View loadingOuterBackground;

  @NonNull
  public final TextView neuTV;

  @NonNull
  public final Group outerAddGroup;

  @NonNull
  public final Group outerInQueueGroup;

  @NonNull
  public final TextView outerInQueueTV;

  @NonNull
  public final TextView outerLoadPercentage;

  @NonNull
  public final Group outerLoadingGroup;

  @NonNull
  public final TextView outerLoadingTV;

  @NonNull
  public final Group outerProcessingGroup;

  @NonNull
  public final TextView outerProcessingPercentage;

  @NonNull
  public final TextView outerProcessingTV;

  @NonNull
  public final TextView outerTV;

  @NonNull
  public final ImageView outerViewBackground;

  @NonNull
  public final ImageView outerViewIV;

  @NonNull
  public final TextView priceCarTV;

  @NonNull
  public final View processingOuterBackground;

  /**
   * ProgressBar fields let code set progress or indeterminate mode directly.
   */
  @NonNull
  public final ProgressBar progressBarInner;

  @NonNull
  public final ProgressBar progressBarOuter;

  @NonNull
  public final View queueOuterBackground;

  @NonNull
  public final TextView registrationDateTV;

  @NonNull
  public final TextView titleTV;

  @NonNull
  public final ImageView trashButton;

  @NonNull
  public final TextView uploadCarTV;

  @NonNull
  public final TextView uploadDetailTV;

  @Bindable
  protected Ads mAds;

  /**
   * Views arrive in the same order as the field list. Many share a type, so a swapped argument
   * would still compile but wire the wrong view.
   */
  protected ItemAdsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addInnerButton, ImageView addOuterButton, ImageView carGradient,
      Group carPhotoGroup, AppCompatImageView carPhotoView, AppCompatImageView clipButton,
      TextView dateTV, ImageView doneButton, ImageView doneTransparentButton,
      ImageView editNameButton, Guideline guideline, Guideline guideline3, TextView hintTile,
      Group innerAddGroup, TextView innerLoadPercentage, Group innerLoadingGroup,
      TextView innerLoadingTV, TextView innerTV, ImageView innerViewBackground,
      ImageView innerViewIV, TextView insertTV, TextView kmTV, View loadingInnerBackground,
      View loadingOuterBackground, TextView neuTV, Group outerAddGroup, Group outerInQueueGroup,
      TextView outerInQueueTV, TextView outerLoadPercentage, Group outerLoadingGroup,
      TextView outerLoadingTV, Group outerProcessingGroup, TextView outerProcessingPercentage,
      TextView outerProcessingTV, TextView outerTV, ImageView outerViewBackground,
      ImageView outerViewIV, TextView priceCarTV, View processingOuterBackground,
      ProgressBar progressBarInner, ProgressBar progressBarOuter, View queueOuterBackground,
      TextView registrationDateTV, TextView titleTV, ImageView trashButton, TextView uploadCarTV,
      TextView uploadDetailTV) {
    // The base class takes the binding component, the root view and the count of observed local
    // fields before the field assignments.
    super(_bindingComponent, _root, _localFieldCount);
    this.addInnerButton = addInnerButton;
    this.addOuterButton = addOuterButton;
    this.carGradient = carGradient;
    this.carPhotoGroup = carPhotoGroup;
    this.carPhotoView = carPhotoView;
    this.clipButton = clipButton;
    this.dateTV = dateTV;
    this.doneButton = doneButton;
    this.doneTransparentButton = doneTransparentButton;
    this.editNameButton = editNameButton;
    this.guideline = guideline;
    this.guideline3 = guideline3;
    this.hintTile = hintTile;
    this.innerAddGroup = innerAddGroup;
    this.innerLoadPercentage = innerLoadPercentage;
    this.innerLoadingGroup = innerLoadingGroup;
    this.innerLoadingTV = innerLoadingTV;
    this.innerTV = innerTV;
    this.innerViewBackground = innerViewBackground;
    this.innerViewIV = innerViewIV;
    this.insertTV = insertTV;
    this.kmTV = kmTV;
    this.loadingInnerBackground = loadingInnerBackground;
    this.loadingOuterBackground = loadingOuterBackground;
    this.neuTV = neuTV;
    this.outerAddGroup = outerAddGroup;
    this.outerInQueueGroup = outerInQueueGroup;
    this.outerInQueueTV = outerInQueueTV;
    this.outerLoadPercentage = outerLoadPercentage;
    this.outerLoadingGroup = outerLoadingGroup;
    this.outerLoadingTV = outerLoadingTV;
    this.outerProcessingGroup = outerProcessingGroup;
    this.outerProcessingPercentage = outerProcessingPercentage;
    this.outerProcessingTV = outerProcessingTV;
    this.outerTV = outerTV;
    this.outerViewBackground = outerViewBackground;
    this.outerViewIV = outerViewIV;
    this.priceCarTV = priceCarTV;
    this.processingOuterBackground = processingOuterBackground;
    this.progressBarInner = progressBarInner;
    this.progressBarOuter = progressBarOuter;
    this.queueOuterBackground = queueOuterBackground;
    this.registrationDateTV = registrationDateTV;
    this.titleTV = titleTV;
    this.trashButton = trashButton;
    this.uploadCarTV = uploadCarTV;
    this.uploadDetailTV = uploadDetailTV;
  }

  /**
   * Abstract, so the concrete binding decides how the model is stored and which views refresh.
   */
  public abstract void setAds(@Nullable Ads ads);

  @Nullable
  public Ads getAds() {
    return mAds;
  }

  /**
   * Same as the four-argument inflate, using the default binding component from DataBindingUtil.
   */
  public static ItemAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates item_ads into root, attaching it only when attachToRoot is true, and returns the
   * binding the runtime creates for the new view tree.
   */
  @NonNull
  @Deprecated
  public static ItemAdsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAdsBinding>inflateInternal(inflater, de.fenvomex.auto.panorama.R.layout.item_ads, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the new view is left unattached.
   */
  @NonNull
  public static ItemAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAdsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemAdsBinding>inflateInternal(inflater, de.fenvomex.auto.panorama.R.layout.item_ads, null, false, component);
  }

  /**
   * Wraps an existing inflated view with the default component instead of inflating a new one.
   */
  public static ItemAdsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAdsBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime resolves the binding through the mapper, so a view without the
    // "layout/item_ads_0" tag makes this throw; the result is cast to this type.
    return (ItemAdsBinding)bind(component, view, de.fenvomex.auto.panorama.R.layout.item_ads);
  }
}
