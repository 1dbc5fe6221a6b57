/*
 * Gives typed access to ten views of the fragment_register tree, five EditText fields among them,
 * and one click listener shared by the clickable views. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with the fragment_register layout. The shorter forms fill in
 * parent, attach flag or the default binding component, and bind wraps a tree that is already
 * inflated. Views are fixed by the constructor, and the listener field is written only by the
 * subclass's setListener.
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

public abstract class FragmentRegisterBinding extends ViewDataBinding {
  @NonNull
  public final EditText etCodeRegister;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final ImageView ivRegisterBack;

  @NonNull
  public final TextView tvLogIn;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvSendCodeRegister;

  /**
   * Null until setListener runs. One listener covers four views, so its handler must tell them
   * apart.
   */
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Only the subclass calls this, passing views already cast from its slot array in exactly this
   * parameter order.
   */
  protected FragmentRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etCodeRegister, EditText etConfirmPassword, EditText etEmail, EditText etPassword,
      EditText etUserName, ImageView ivRegisterBack, TextView tvLogIn, TextView tvLoginTitle,
      TextView tvRegister, TextView tvSendCodeRegister) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCodeRegister = etCodeRegister;
    this.etConfirmPassword = etConfirmPassword;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.etUserName = etUserName;
    this.ivRegisterBack = ivRegisterBack;
    this.tvLogIn = tvLogIn;
    this.tvLoginTitle = tvLoginTitle;
    this.tvRegister = tvRegister;
    this.tvSendCodeRegister = tvSendCodeRegister;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot false means root only supplies layout parameters and the new tree is not added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterBinding>inflateInternal(inflater, R.layout.fragment_register, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent the caller must add the returned root view to a container.
    return ViewDataBinding.<FragmentRegisterBinding>inflateInternal(inflater, R.layout.fragment_register, null, false, component);
  }

  public static FragmentRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRegisterBinding)bind(component, view, R.layout.fragment_register);
  }
}
