/*
 * Holds typed references to the dialog_confirm layout's three text views plus one bindable click
 * listener. An instance comes from inflate for a new view tree or from bind for an existing one.
 * setListener is abstract and left to the concrete subclass; getListener simply reads mListener,
 * which stays null until a listener is stored.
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

public abstract class DialogConfirmBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvLeftViewText;

  @NonNull
  public final TextView tvRightViewText;

  @NonNull
  public final TextView tvTip;

  @Bindable
  protected View.OnClickListener mListener;

  /**
   * All three views are TextViews, so swapping arguments compiles and silently exchanges
   * tvLeftViewText and tvRightViewText.
   */
  protected DialogConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvLeftViewText, TextView tvRightViewText, TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLeftViewText = tvLeftViewText;
    this.tvRightViewText = tvRightViewText;
    this.tvTip = tvTip;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default DataBindingComponent; with attachToRoot false, the parent only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogConfirmBinding>inflateInternal(inflater, R.layout.dialog_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The returned root is detached; the caller must add getRoot() to a dialog or container.
    return ViewDataBinding.<DialogConfirmBinding>inflateInternal(inflater, R.layout.dialog_confirm, null, false, component);
  }

  public static DialogConfirmBinding bind(@NonNull View view) {
    // Wraps a tree that is already inflated instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogConfirmBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_confirm.
    return (DialogConfirmBinding)bind(component, view, R.layout.dialog_confirm);
  }
}
