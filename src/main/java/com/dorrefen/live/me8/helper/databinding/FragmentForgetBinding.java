/*
 * Declares the view handles of the password reset screen, plus one bindable click listener. The
 * views are the email, code, password and confirm inputs, a back image, a title, a send-code text
 * and a log-in text. The subclass hands in every view once through the constructor, and only
 * mListener changes afterwards, through the abstract setListener; getListener reads it back.
 * Static inflate and bind methods connect the class to the fragment_forget layout through
 * ViewDataBinding, falling back to DataBindingUtil.getDefaultComponent() when no component is
 * given.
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

public abstract class FragmentForgetBinding extends ViewDataBinding {
  @NonNull
  public final EditText etCodeForget;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivForgetBack;

  @NonNull
  public final TextView tvLogInForget;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvSendCodeForget;

  /**
   * The same listener is later put on the back image, the send-code text and the log-in text, so
   * its handler has to branch on the clicked view.
   */
  @Bindable
  protected View.OnClickListener mListener;

  protected FragmentForgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etCodeForget, EditText etConfirmPassword, EditText etEmail, EditText etPassword,
      ImageView ivForgetBack, TextView tvLogInForget, TextView tvLoginTitle,
      TextView tvSendCodeForget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCodeForget = etCodeForget;
    this.etConfirmPassword = etConfirmPassword;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.ivForgetBack = ivForgetBack;
    this.tvLogInForget = tvLogInForget;
    this.tvLoginTitle = tvLoginTitle;
    this.tvSendCodeForget = tvSendCodeForget;
  }

  /**
   * Accepts null, which clears the listener on the bound views at the next rebind.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static FragmentForgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, the parent only supplies layout params and the root is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentForgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentForgetBinding>inflateInternal(inflater, R.layout.fragment_forget, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentForgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentForgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentForgetBinding>inflateInternal(inflater, R.layout.fragment_forget, null, false, component);
  }

  public static FragmentForgetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentForgetBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentForgetBinding)bind(component, view, R.layout.fragment_forget);
  }
}
