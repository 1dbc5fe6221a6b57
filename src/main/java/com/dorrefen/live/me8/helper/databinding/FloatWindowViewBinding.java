/*
 * Defines the binding for the floating window layout, which exposes no child view fields, only a
 * bindable click listener. The listener is kept in mListener, set through the abstract setListener
 * and returned by getListener. The static inflate and bind overloads create or attach a binding
 * for float_window_view through ViewDataBinding, using the default component when none is passed.
 */
package com.dorrefen.live.me8.helper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrefen.live.me8.helper.R;

public abstract class FloatWindowViewBinding extends ViewDataBinding {
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * With no view fields, the constructor only passes the component, root and local field count to
   * ViewDataBinding.
   */
  protected FloatWindowViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static FloatWindowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FloatWindowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FloatWindowViewBinding>inflateInternal(inflater, R.layout.float_window_view, root, attachToRoot, component);
  }

  @NonNull
  public static FloatWindowViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FloatWindowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent, the root's layout params from the XML are not applied. Passing a parent to
    // inflate(inflater, root, false) keeps them.
    return ViewDataBinding.<FloatWindowViewBinding>inflateInternal(inflater, R.layout.float_window_view, null, false, component);
  }

  public static FloatWindowViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FloatWindowViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (FloatWindowViewBinding)bind(component, view, R.layout.float_window_view);
  }
}
