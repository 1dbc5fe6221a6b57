/*
 * Gives typed access to ten views of the fragment_person tree, a ProgressMemoryView among them,
 * plus one click listener shared by the clickable views. All inflate overloads end in
 * ViewDataBinding.inflateInternal with the fragment_person layout. The shorter forms fill in a
 * null parent, no attachment or the default binding component, and bind wraps a tree that already
 * exists. The view fields are assigned once by the constructor, while the listener is written only
 * by the subclass's setListener.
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
import com.dorrefen.live.me8.helper.ui.view.ProgressMemoryView;

public abstract class FragmentPersonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ProgressMemoryView puvMemory;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvLogOut;

  @NonNull
  public final TextView tvMemoryPercent;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvPersonDetail;

  @NonNull
  public final TextView tvPersonEnglish;

  @NonNull
  public final TextView tvTopUpData;

  @NonNull
  public final TextView tvUsedMemory;

  /**
   * Null until setListener runs, and getListener returns it as is. Because one listener covers
   * several views, its handler has to tell them apart.
   */
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Only the subclass builds instances, passing views already cast from its slot array in exactly
   * this parameter order.
   */
  protected FragmentPersonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHead, ProgressMemoryView puvMemory, TextView tvEmail, TextView tvLogOut,
      TextView tvMemoryPercent, TextView tvNickName, TextView tvPersonDetail,
      TextView tvPersonEnglish, TextView tvTopUpData, TextView tvUsedMemory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHead = ivHead;
    this.puvMemory = puvMemory;
    this.tvEmail = tvEmail;
    this.tvLogOut = tvLogOut;
    this.tvMemoryPercent = tvMemoryPercent;
    this.tvNickName = tvNickName;
    this.tvPersonDetail = tvPersonDetail;
    this.tvPersonEnglish = tvPersonEnglish;
    this.tvTopUpData = tvTopUpData;
    this.tvUsedMemory = tvUsedMemory;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static FragmentPersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is false the parent only lends layout parameters, and the new tree is not
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPersonBinding>inflateInternal(inflater, R.layout.fragment_person, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the caller adds the returned root view to a container.
    return ViewDataBinding.<FragmentPersonBinding>inflateInternal(inflater, R.layout.fragment_person, null, false, component);
  }

  public static FragmentPersonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPersonBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPersonBinding)bind(component, view, R.layout.fragment_person);
  }
}
