/*
 * Exposes typed references to every view in the activity_portait_local_push_2 layout, plus one
 * bindable click listener. Callers get an instance from inflate, which builds a new view tree from
 * that layout, or from bind, which wraps a tree that already exists. Both paths go through
 * ViewDataBinding and return a concrete subclass. The view fields are set once in the constructor
 * and never change afterwards.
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

public abstract class ActivityPortaitLocalPush2Binding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView arBottomSheet1;

  @NonNull
  public final ConstraintLayout clCameraSetting;

  @NonNull
  public final ImageView ivCameraSwitch;

  @NonNull
  public final ImageView ivOpenLight;

  @NonNull
  public final ImageView ivOpenRecord;

  @NonNull
  public final ImageView ivOpenSound;

  @NonNull
  public final ImageView ivOpenSwitch;

  @NonNull
  public final ImageView ivStartPush;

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
  public final View viewMaskBg;

  @NonNull
  public final View viewMenuLayout;

  @NonNull
  public final SubPublishView vvPublish;

  @NonNull
  public final SubPublishView vvPush;

  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Receives every view already located by the subclass. Many parameters share a type, so a
   * swapped argument would compile but bind the wrong view. _localFieldCount sizes the
   * superclass's table of observed fields.
   */
  protected ActivityPortaitLocalPush2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView arBottomSheet1, ConstraintLayout clCameraSetting, ImageView ivCameraSwitch,
      ImageView ivOpenLight, ImageView ivOpenRecord, ImageView ivOpenSound, ImageView ivOpenSwitch,
      ImageView ivStartPush, TextView tvFormat1080p, TextView tvFormat720p, TextView tvFormatTitle,
      TextView tvFps30, TextView tvFps50, TextView tvFps60, TextView tvFpsTitle,
      TextView tvQualityHigh, TextView tvQualityLow, TextView tvQualityMedium,
      TextView tvQualityTitle, View viewLine, View viewMaskBg, View viewMenuLayout,
      SubPublishView vvPublish, SubPublishView vvPush) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arBottomSheet1 = arBottomSheet1;
    this.clCameraSetting = clCameraSetting;
    this.ivCameraSwitch = ivCameraSwitch;
    this.ivOpenLight = ivOpenLight;
    this.ivOpenRecord = ivOpenRecord;
    this.ivOpenSound = ivOpenSound;
    this.ivOpenSwitch = ivOpenSwitch;
    this.ivStartPush = ivStartPush;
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
    this.viewMaskBg = viewMaskBg;
    this.viewMenuLayout = viewMenuLayout;
    this.vvPublish = vvPublish;
    this.vvPush = vvPush;
  }

  /**
   * Abstract, so the concrete binding decides how the listener is stored and passed on to the
   * views.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static ActivityPortaitLocalPush2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the default DataBindingComponent so callers need not supply one. As with
    // LayoutInflater, root only supplies layout params when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPortaitLocalPush2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this fixed layout id and builds the matching binding, which is
    // typed by the type argument.
    return ViewDataBinding.<ActivityPortaitLocalPush2Binding>inflateInternal(inflater, R.layout.activity_portait_local_push_2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPortaitLocalPush2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPortaitLocalPush2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attachment, the new tree stands alone; the caller must add getRoot()
    // to a container itself.
    return ViewDataBinding.<ActivityPortaitLocalPush2Binding>inflateInternal(inflater, R.layout.activity_portait_local_push_2, null, false, component);
  }

  public static ActivityPortaitLocalPush2Binding bind(@NonNull View view) {
    // Use this for a view tree that was already inflated elsewhere instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPortaitLocalPush2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view came from activity_portait_local_push_2; the layout id tells
    // the library which binding to build.
    return (ActivityPortaitLocalPush2Binding)bind(component, view, R.layout.activity_portait_local_push_2);
  }
}
