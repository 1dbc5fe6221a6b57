/*
 * Gives typed access to the views of the camera layout plus one click listener variable. The
 * static inflate and bind calls go through ViewDataBinding with R.layout.activity_camera, which
 * leads the binder mapper to build an ActivityCameraBindingImpl. That subclass implements
 * setListener and applies the listener to the views.
 */
package com.dorrefen.live.me8.helper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrefen.live.me8.helper.R;

public abstract class ActivityCameraBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCameraBack;

  @NonNull
  public final ImageView ivIconAutoIp;

  @NonNull
  public final ImageView ivIconAutoPublic;

  @NonNull
  public final ImageView ivIconScan;

  @NonNull
  public final TextView tvCameraStart;

  @NonNull
  public final TextView tvDeviceCopy;

  @NonNull
  public final TextView tvDeviceIp;

  @NonNull
  public final TextView tvFormat1080p;

  @NonNull
  public final TextView tvFormat720p;

  @NonNull
  public final TextView tvFps30;

  @NonNull
  public final TextView tvFps50;

  @NonNull
  public final TextView tvFps60;

  @NonNull
  public final TextView tvGenerate;

  @NonNull
  public final TextView tvQualityHigh;

  @NonNull
  public final TextView tvQualityLow;

  @NonNull
  public final TextView tvQualityMedium;

  @NonNull
  public final TextView tvUrlIp;

  /**
   * Set only through setListener. The subclass hands this one listener to every clickable view, so
   * a single listener receives clicks from all of them.
   */
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * ActivityCameraBindingImpl passes 0 as _localFieldCount, along with the views cast from its
   * bindings slots, in field order.
   */
  protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCameraBack, ImageView ivIconAutoIp, ImageView ivIconAutoPublic,
      ImageView ivIconScan, TextView tvCameraStart, TextView tvDeviceCopy, TextView tvDeviceIp,
      TextView tvFormat1080p, TextView tvFormat720p, TextView tvFps30, TextView tvFps50,
      TextView tvFps60, TextView tvGenerate, TextView tvQualityHigh, TextView tvQualityLow,
      TextView tvQualityMedium, TextView tvUrlIp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCameraBack = ivCameraBack;
    this.ivIconAutoIp = ivIconAutoIp;
    this.ivIconAutoPublic = ivIconAutoPublic;
    this.ivIconScan = ivIconScan;
    this.tvCameraStart = tvCameraStart;
    this.tvDeviceCopy = tvDeviceCopy;
    this.tvDeviceIp = tvDeviceIp;
    this.tvFormat1080p = tvFormat1080p;
    this.tvFormat720p = tvFormat720p;
    this.tvFps30 = tvFps30;
    this.tvFps50 = tvFps50;
    this.tvFps60 = tvFps60;
    this.tvGenerate = tvGenerate;
    this.tvQualityHigh = tvQualityHigh;
    this.tvQualityLow = tvQualityLow;
    this.tvQualityMedium = tvQualityMedium;
    this.tvUrlIp = tvUrlIp;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  /**
   * Uses the default component, and root and attachToRoot behave as they do in
   * LayoutInflater.inflate.
   */
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, null, false, component);
  }

  /**
   * Binds an already inflated view. The mapper requires the root tag layout/activity_camera_0 and
   * throws for a view with no tag or a tag from another layout.
   */
  public static ActivityCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCameraBinding)bind(component, view, R.layout.activity_camera);
  }
}
