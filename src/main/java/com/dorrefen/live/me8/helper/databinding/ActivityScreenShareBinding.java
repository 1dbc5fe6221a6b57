/*
 * Declares the views of the layout activity_screen_share as twenty-four public final fields, plus
 * a bindable click listener that a subclass applies through setListener. The constructor passes
 * the component, root and observable-field count to ViewDataBinding, then stores each view it
 * receives. The inflate overloads create the layout and its binding together, either under a
 * parent or standalone. The bind overloads wrap a view that already exists. The forms without a
 * component argument supply DataBindingUtil's default component.
 */
package com.dorrefen.live.me8.helper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrefen.live.me8.helper.R;

public abstract class ActivityScreenShareBinding extends ViewDataBinding {
  /**
   * This is the only editable view; every other field is a TextView or an ImageView.
   */
  @NonNull
  public final EditText etDeviceIp;

  @NonNull
  public final TextView ivBackLauncher;

  @NonNull
  public final ImageView ivIconAutoIp;

  @NonNull
  public final ImageView ivIconAutoPublic;

  @NonNull
  public final ImageView ivIconScan;

  @NonNull
  public final ImageView ivScreenShareBack;

  @NonNull
  public final TextView tvDeviceCopy;

  @NonNull
  public final TextView tvDeviceIp;

  @NonNull
  public final TextView tvDeviceTitle;

  @NonNull
  public final TextView tvEncodeQualityTip;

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
  public final TextView tvScreenShareStart;

  @NonNull
  public final TextView tvScreenShareTitle;

  @NonNull
  public final TextView tvUrlIp;

  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Parameters are assigned to fields of the same name in this order. A subclass that passed two
   * TextViews swapped would still compile but bind the wrong views.
   */
  protected ActivityScreenShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etDeviceIp, TextView ivBackLauncher, ImageView ivIconAutoIp,
      ImageView ivIconAutoPublic, ImageView ivIconScan, ImageView ivScreenShareBack,
      TextView tvDeviceCopy, TextView tvDeviceIp, TextView tvDeviceTitle,
      TextView tvEncodeQualityTip, TextView tvFormat1080p, TextView tvFormat720p,
      TextView tvFormatTitle, TextView tvFps30, TextView tvFps50, TextView tvFps60,
      TextView tvFpsTitle, TextView tvQualityHigh, TextView tvQualityLow, TextView tvQualityMedium,
      TextView tvQualityTitle, TextView tvScreenShareStart, TextView tvScreenShareTitle,
      TextView tvUrlIp) {
    // ViewDataBinding uses _localFieldCount to size its tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.etDeviceIp = etDeviceIp;
    this.ivBackLauncher = ivBackLauncher;
    this.ivIconAutoIp = ivIconAutoIp;
    this.ivIconAutoPublic = ivIconAutoPublic;
    this.ivIconScan = ivIconScan;
    this.ivScreenShareBack = ivScreenShareBack;
    this.tvDeviceCopy = tvDeviceCopy;
    this.tvDeviceIp = tvDeviceIp;
    this.tvDeviceTitle = tvDeviceTitle;
    this.tvEncodeQualityTip = tvEncodeQualityTip;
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
    this.tvScreenShareStart = tvScreenShareStart;
    this.tvScreenShareTitle = tvScreenShareTitle;
    this.tvUrlIp = tvUrlIp;
  }

  /**
   * A subclass stores the listener here and applies it on its next binding pass.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  /**
   * Passes DataBindingUtil's default component. With attachToRoot false, root only supplies layout
   * parameters for the top view.
   */
  @NonNull
  public static ActivityScreenShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Performs the same inflation with an explicit component handed to inflateInternal.
   */
  @NonNull
  @Deprecated
  public static ActivityScreenShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityScreenShareBinding>inflateInternal(inflater, R.layout.activity_screen_share, root, attachToRoot, component);
  }

  /**
   * Standalone inflation: there is no parent and nothing is attached.
   */
  @NonNull
  public static ActivityScreenShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScreenShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityScreenShareBinding>inflateInternal(inflater, R.layout.activity_screen_share, null, false, component);
  }

  /**
   * Wraps an already inflated activity_screen_share view using the default component.
   */
  public static ActivityScreenShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The binding built for this layout id is cast back to this type.
   */
  @Deprecated
  public static ActivityScreenShareBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityScreenShareBinding)bind(component, view, R.layout.activity_screen_share);
  }
}
