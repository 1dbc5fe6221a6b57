/*
 * Exposes the local network dialog's IP input, its cancel and confirm texts, and one bindable
 * click listener, plus the static ways to inflate or bind the dialog_local_network_configuration
 * layout. The fields are set once in the constructor from views that the subclass pulls out of the
 * inflated tree. The listener lives in mListener, is written by the subclass's setListener and is
 * read back by getListener. All inflate and bind overloads route through ViewDataBinding with this
 * layout id, defaulting the component to DataBindingUtil.getDefaultComponent().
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

public abstract class DialogLocalNetworkConfigurationBinding extends ViewDataBinding {
  @NonNull
  public final EditText etPushStreamIp;

  @NonNull
  public final TextView tvCancelIp;

  @NonNull
  public final TextView tvYes;

  @Bindable
  protected View.OnClickListener mListener;

  protected DialogLocalNetworkConfigurationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etPushStreamIp, TextView tvCancelIp, TextView tvYes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etPushStreamIp = etPushStreamIp;
    this.tvCancelIp = tvCancelIp;
    this.tvYes = tvYes;
  }

  /**
   * Implementations store the listener, which may be null, and schedule a rebind. The listener
   * reaches the views only after the pending bindings run.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static DialogLocalNetworkConfigurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLocalNetworkConfigurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogLocalNetworkConfigurationBinding>inflateInternal(inflater, R.layout.dialog_local_network_configuration, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLocalNetworkConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLocalNetworkConfigurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DialogLocalNetworkConfigurationBinding>inflateInternal(inflater, R.layout.dialog_local_network_configuration, null, false, component);
  }

  public static DialogLocalNetworkConfigurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLocalNetworkConfigurationBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogLocalNetworkConfigurationBinding)bind(component, view, R.layout.dialog_local_network_configuration);
  }
}
