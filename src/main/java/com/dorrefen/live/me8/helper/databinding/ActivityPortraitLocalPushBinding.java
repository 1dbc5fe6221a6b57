/*
 * Declares the twenty-eight views of the layout activity_portrait_local_push as public final
 * fields, plus a bindable click listener that subclasses must apply through setListener. The
 * protected constructor passes the component, root and observable-field count to ViewDataBinding,
 * then stores the views it is handed. Static inflate overloads create the layout and its binding
 * in one step. The bind overloads attach a binding to a view that was already inflated. Overloads
 * without a component argument forward DataBindingUtil's default component.
 */
package com.dorrefen.live.me8.helper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrefen.live.me8.helper.R;
import com.dorrefen.live.me8.helper.ui.view.SubPublishView;
import com.dorrefen.live.me8.helper.ui.view.SubVideoView;

public abstract class ActivityPortraitLocalPushBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView arBottomSheet;

  @NonNull
  public final ConstraintLayout clCameraSetting;

  @NonNull
  public final ImageView ivCameraSwitch;

  @NonNull
  public final ImageView ivFocusCamera;

  @NonNull
  public final ImageView ivOpenLight;

  @NonNull
  public final ImageView ivOpenRecord;

  @NonNull
  public final ImageView ivOpenSound;

  @NonNull
  public final ImageView ivOpenSwitch;

  @NonNull
  public final ImageView ivPortraitLocalBack;

  @NonNull
  public final ImageView ivStartPush;

  /**
   * ActivityPortraitLocalPushBindingImpl fills this from slot 0, the top-level view of the layout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvFormat1080p;

  @NonNull
  public final TextView tvFormat720p;

  @NonNull
  public final TextView tvFormatTitle;

  @NonNull
  public final TextView tvFps30;

  @NonNull
  public final TextView tvFps50;

  @NonNull
  public final TextView tvFps60;

  @NonNull
  public final TextView tvFpsTitle;

  @NonNull
  public final TextView tvQualityHigh;

  @NonNull
  public final TextView tvQualityLow;

  @NonNull
  public final TextView tvQualityMedium;

  @NonNull
  public final TextView tvQualityTitle;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLine1;

  @NonNull
  public final View viewMenuLayout;

  @NonNull
  public final SubVideoView vvPlayer;

  @NonNull
  public final SubPublishView vvPublish;

  @NonNull
  public final SubPublishView vvPush;

  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Each view parameter is stored as it is passed. A subclass must pass them in exactly this
   * order, because several share a type and a swap would still compile.
   */
  protected ActivityPortraitLocalPushBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView arBottomSheet, ConstraintLayout clCameraSetting, ImageView ivCameraSwitch,
      ImageView ivFocusCamera, ImageView ivOpenLight, ImageView ivOpenRecord, ImageView ivOpenSound,
      ImageView ivOpenSwitch, ImageView ivPortraitLocalBack, ImageView ivStartPush,
      ConstraintLayout rootLayout, TextView tvFormat1080p, TextView tvFormat720p,
      TextView tvFormatTitle, TextView tvFps30, TextView tvFps50, TextView tvFps60,
      TextView tvFpsTitle, TextView tvQualityHigh, TextView tvQualityLow, TextView tvQualityMedium,
      TextView tvQualityTitle, View viewLine, View viewLine1, View viewMenuLayout,
      SubVideoView vvPlayer, SubPublishView vvPublish, SubPublishView vvPush) {
    // _localFieldCount sizes ViewDataBinding's tracking of observable fields; the shown subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.arBottomSheet = arBottomSheet;
    this.clCameraSetting = clCameraSetting;
    this.ivCameraSwitch = ivCameraSwitch;
    this.ivFocusCamera = ivFocusCamera;
    this.ivOpenLight = ivOpenLight;
    this.ivOpenRecord = ivOpenRecord;
    this.ivOpenSound = ivOpenSound;
    this.ivOpenSwitch = ivOpenSwitch;
    this.ivPortraitLocalBack = ivPortraitLocalBack;
    this.ivStartPush = ivStartPush;
    this.rootLayout = rootLayout;
    this.tvFormat1080p = tvFormat1080p;
    this.tvFormat720p = tvFormat720p;
    this.tvFormatTitle = tvFormatTitle;
    this.tvFps30 = tvFps30;
    this.tvFps50 = tvFps50;
    this.tvFps60 = tvFps60;
    this.tvFpsTitle = tvFpsTitle;
    this.tvQualityHigh = tvQualityHigh;
    this.tvQualityLow = tvQualityLow;
    this.tvQualityMedium = tvQualityMedium;
    this.tvQualityTitle = tvQualityTitle;
    this.viewLine = viewLine;
    this.viewLine1 = viewLine1;
    this.viewMenuLayout = viewMenuLayout;
    this.vvPlayer = vvPlayer;
    this.vvPublish = vvPublish;
    this.vvPush = vvPush;
  }

  /**
   * Implementations store the listener and schedule a rebind that applies it to the clickable
   * views.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  /**
   * With attachToRoot true, the inflated tree is added to root. With a null root, the top view's
   * layout parameters are not resolved against a parent.
   */
  @NonNull
  public static ActivityPortraitLocalPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit binding component instead of the default one and passes it straight to
   * inflateInternal.
   */
  @NonNull
  @Deprecated
  public static ActivityPortraitLocalPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPortraitLocalPushBinding>inflateInternal(inflater, R.layout.activity_portrait_local_push, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, the same as passing null and false.
   */
  @NonNull
  public static ActivityPortraitLocalPushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPortraitLocalPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPortraitLocalPushBinding>inflateInternal(inflater, R.layout.activity_portrait_local_push, null, false, component);
  }

  /**
   * Binds a view already inflated from activity_portrait_local_push, using the default component.
   */
  public static ActivityPortraitLocalPushBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPortraitLocalPushBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind builds for this layout id back to this type.
    return (ActivityPortraitLocalPushBinding)bind(component, view, R.layout.activity_portrait_local_push);
  }
}
