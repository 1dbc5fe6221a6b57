/*
 * Declares the network configuration dialog's push and pull stream inputs, its cancel, generate
 * and two copy texts, and a single bindable click listener shared by them. The subclass supplies
 * every view to the constructor, and the final fields never change after that. Only mListener
 * varies: it is set through the abstract setListener and read by getListener. The static inflate
 * and bind methods tie the binding to the dialog_network_configuration layout and all reach
 * ViewDataBinding.inflateInternal or bind, using the default component when none is given.
 */
package com.dorrefen.live.me8.helper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrefen.live.me8.helper.R;

public abstract class DialogNetworkConfigurationBinding extends ViewDataBinding {
  @NonNull
  public final EditText etPullStream;

  @NonNull
  public final EditText etPushStream;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvGenerate;

  @NonNull
  public final TextView tvPullStreamCopy;

  @NonNull
  public final TextView tvPushStreamCopy;

  /**
   * One listener serves every clickable view in this dialog, so it must tell the clicks apart by
   * the view it receives.
   */
  @Bindable
  protected View.OnClickListener mListener;

  protected DialogNetworkConfigurationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etPullStream, EditText etPushStream, TextView tvCancel, TextView tvGenerate,
      TextView tvPullStreamCopy, TextView tvPushStreamCopy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etPullStream = etPullStream;
    this.etPushStream = etPushStream;
    this.tvCancel = tvCancel;
    this.tvGenerate = tvGenerate;
    this.tvPullStreamCopy = tvPullStreamCopy;
    this.tvPushStreamCopy = tvPushStreamCopy;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    // This returns null until a listener has been set, or after null has been set.
    return mListener;
  }

  @NonNull
  public static DialogNetworkConfigurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNetworkConfigurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogNetworkConfigurationBinding>inflateInternal(inflater, R.layout.dialog_network_configuration, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNetworkConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNetworkConfigurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DialogNetworkConfigurationBinding>inflateInternal(inflater, R.layout.dialog_network_configuration, null, false, component);
  }

  /**
   * bind wraps a view that is already inflated from this layout instead of inflating a new one.
   */
  public static DialogNetworkConfigurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNetworkConfigurationBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogNetworkConfigurationBinding)bind(component, view, R.layout.dialog_network_configuration);
  }
}
