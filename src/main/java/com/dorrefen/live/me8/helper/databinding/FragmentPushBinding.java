/*
 * Gives typed access to six text views of the fragment_push tree and one click listener shared by
 * the clickable ones. Each inflate overload ends in ViewDataBinding.inflateInternal with the
 * fragment_push layout. The shorter forms fill in a null parent, attach false or the default
 * binding component, and bind wraps an already inflated tree. Views are fixed by the constructor,
 * and the listener is written only by the subclass's setListener and read through getListener.
 */
package com.dorrefen.live.me8.helper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrefen.live.me8.helper.R;

public abstract class FragmentPushBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvExternalCamera;

  @NonNull
  public final TextView tvMediaUpload;

  @NonNull
  public final TextView tvPushTitle;

  @NonNull
  public final TextView tvScreenShare;

  @NonNull
  public final TextView tvStreamUrl;

  /**
   * Null until setListener runs. One listener handles five views, so it must work out which one
   * was clicked.
   */
  @Bindable
  protected View.OnClickListener mListener;

  protected FragmentPushBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCamera, TextView tvExternalCamera, TextView tvMediaUpload, TextView tvPushTitle,
      TextView tvScreenShare, TextView tvStreamUrl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCamera = tvCamera;
    this.tvExternalCamera = tvExternalCamera;
    this.tvMediaUpload = tvMediaUpload;
    this.tvPushTitle = tvPushTitle;
    this.tvScreenShare = tvScreenShare;
    this.tvStreamUrl = tvStreamUrl;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static FragmentPushBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the library's default component through to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPushBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPushBinding>inflateInternal(inflater, R.layout.fragment_push, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPushBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attachment, so the caller adds the returned root view where it belongs.
    return ViewDataBinding.<FragmentPushBinding>inflateInternal(inflater, R.layout.fragment_push, null, false, component);
  }

  public static FragmentPushBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPushBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPushBinding)bind(component, view, R.layout.fragment_push);
  }
}
