/*
 * Gives final, typed references to the views of the activity_stream_url layout: four EditTexts, a
 * back image, a ConstraintLayout and many TextViews, plus one bindable click listener. inflate
 * builds a new view tree from the layout and bind wraps one that already exists. Both go through
 * ViewDataBinding, which returns the concrete subclass. setListener is left abstract for that
 * subclass, and the view fields never change after construction.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrefen.live.me8.helper.R;

public abstract class ActivityStreamUrlBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAdvanceed;

  @NonNull
  public final EditText etPullStream;

  @NonNull
  public final EditText etPushStream;

  @NonNull
  public final EditText etUrl1;

  @NonNull
  public final EditText etUrl2;

  @NonNull
  public final ImageView ivStreamUrlBack;

  @NonNull
  public final TextView tvAdvanced;

  @NonNull
  public final TextView tvAdvancedTitle;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvGenerate;

  @NonNull
  public final TextView tvPullStream;

  @NonNull
  public final TextView tvPullStreamCopy;

  @NonNull
  public final TextView tvPushStreamCopy;

  @NonNull
  public final TextView tvPushStreamTitle;

  @NonNull
  public final TextView tvRtmpUrl;

  @NonNull
  public final TextView tvSrtUrl;

  @NonNull
  public final TextView tvStreamUrlTitle;

  @NonNull
  public final TextView tvUrlTitle2;

  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Parameters arrive in field order. Four EditTexts and many TextViews sit side by side, so a
   * swapped argument would compile and silently bind the wrong view. _localFieldCount sizes the
   * superclass's table of observed fields.
   */
  protected ActivityStreamUrlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAdvanceed, EditText etPullStream, EditText etPushStream, EditText etUrl1,
      EditText etUrl2, ImageView ivStreamUrlBack, TextView tvAdvanced, TextView tvAdvancedTitle,
      TextView tvApply, TextView tvCancel, TextView tvGenerate, TextView tvPullStream,
      TextView tvPullStreamCopy, TextView tvPushStreamCopy, TextView tvPushStreamTitle,
      TextView tvRtmpUrl, TextView tvSrtUrl, TextView tvStreamUrlTitle, TextView tvUrlTitle2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAdvanceed = clAdvanceed;
    this.etPullStream = etPullStream;
    this.etPushStream = etPushStream;
    this.etUrl1 = etUrl1;
    this.etUrl2 = etUrl2;
    this.ivStreamUrlBack = ivStreamUrlBack;
    this.tvAdvanced = tvAdvanced;
    this.tvAdvancedTitle = tvAdvancedTitle;
    this.tvApply = tvApply;
    this.tvCancel = tvCancel;
    this.tvGenerate = tvGenerate;
    this.tvPullStream = tvPullStream;
    this.tvPullStreamCopy = tvPullStreamCopy;
    this.tvPushStreamCopy = tvPushStreamCopy;
    this.tvPushStreamTitle = tvPushStreamTitle;
    this.tvRtmpUrl = tvRtmpUrl;
    this.tvSrtUrl = tvSrtUrl;
    this.tvStreamUrlTitle = tvStreamUrlTitle;
    this.tvUrlTitle2 = tvUrlTitle2;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static ActivityStreamUrlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default DataBindingComponent. With attachToRoot false, the parent only provides
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStreamUrlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The fixed layout id tells inflateInternal which layout to inflate and which binding to
    // create for it.
    return ViewDataBinding.<ActivityStreamUrlBinding>inflateInternal(inflater, R.layout.activity_stream_url, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStreamUrlBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStreamUrlBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attachment, so the caller must add getRoot() to a container itself.
    return ViewDataBinding.<ActivityStreamUrlBinding>inflateInternal(inflater, R.layout.activity_stream_url, null, false, component);
  }

  public static ActivityStreamUrlBinding bind(@NonNull View view) {
    // Use this for a tree that is already inflated rather than a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStreamUrlBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of a tree inflated from activity_stream_url.
    return (ActivityStreamUrlBinding)bind(component, view, R.layout.activity_stream_url);
  }
}
