/*
 * Maps the app's layout ids to their binding classes and back again. LAYOUTS, NAMES and the switch
 * in getDataBinder are parallel: position i holds a layout id, its name and its binding class, so
 * all three must change together. getDataBinder checks the root view's tag against the name before
 * it builds a binding. getLayoutId turns a tag back into an id, and convertBrIdToString names
 * variable ids.
 */
package com.dorrefen.live.me8.helper;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorrefen.live.me8.helper.databinding.*;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int[] LAYOUTS = {
      R.layout.activity_camera,
      R.layout.activity_login,
      R.layout.activity_main,
      R.layout.activity_portait_local_push_2,
      R.layout.activity_portrait_local_push,
      R.layout.activity_screen_share,
      R.layout.activity_stream_url,
      R.layout.dialog_app_update,
      R.layout.dialog_confirm,
      R.layout.dialog_loading,
      R.layout.dialog_local_network_configuration,
      R.layout.dialog_network_configuration,
      R.layout.float_window_view,
      R.layout.fragment_forget,
      R.layout.fragment_login,
      R.layout.fragment_person,
      R.layout.fragment_push,
      R.layout.fragment_register
  };

  private static final String[] NAMES = {
      "activity_camera",
      "activity_login",
      "activity_main",
      "activity_portait_local_push_2",
      "activity_portrait_local_push",
      "activity_screen_share",
      "activity_stream_url",
      "dialog_app_update",
      "dialog_confirm",
      "dialog_loading",
      "dialog_local_network_configuration",
      "dialog_network_configuration",
      "float_window_view",
      "fragment_forget",
      "fragment_login",
      "fragment_person",
      "fragment_push",
      "fragment_register"
  };

  private static final String[] BR = {"_all", "listener"};

  /**
   * Linear search that returns the position of the first match, or -1 for a layout not listed
   * here.
   */
  private static int index(int layoutId) {
    for (int i = 0; i < LAYOUTS.length; i++) {
      if (LAYOUTS[i] == layoutId) return i;
    }
    return -1;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int i = index(layoutId);
    // Null tells the caller that this mapper has no binding for the layout.
    if (i < 0) return null;
    Object tag = view.getTag();
    if (tag == null) throw new RuntimeException("view must have a tag");
    // The root's tag must be layout/<name>_0. For activity_camera at position 0 that is
    // layout/activity_camera_0, and any other tag throws.
    if (!("layout/" + NAMES[i] + "_0").equals(tag)) {
      throw new IllegalArgumentException("The tag for " + NAMES[i] + " is invalid. Received: " + tag);
    }
    switch (i) {
      case 0: return new ActivityCameraBindingImpl(component, view);
      case 1: return new ActivityLoginBindingImpl(component, view);
      case 2: return new ActivityMainBindingImpl(component, view);
      case 3: return new ActivityPortaitLocalPush2BindingImpl(component, view);
      case 4: return new ActivityPortraitLocalPushBindingImpl(component, view);
      case 5: return new ActivityScreenShareBindingImpl(component, view);
      case 6: return new ActivityStreamUrlBindingImpl(component, view);
      case 7: return new DialogAppUpdateBindingImpl(component, view);
      case 8: return new DialogConfirmBindingImpl(component, view);
      case 9: return new DialogLoadingBindingImpl(component, view);
      case 10: return new DialogLocalNetworkConfigurationBindingImpl(component, view);
      case 11: return new DialogNetworkConfigurationBindingImpl(component, view);
      case 12: return new FloatWindowViewBindingImpl(component, view);
      case 13: return new FragmentForgetBindingImpl(component, view);
      case 14: return new FragmentLoginBindingImpl(component, view);
      case 15: return new FragmentPersonBindingImpl(component, view);
      case 16: return new FragmentPushBindingImpl(component, view);
      case 17: return new FragmentRegisterBindingImpl(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Always null, so this mapper never builds a binding over several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag != null) {
      for (int i = 0; i < NAMES.length; i++) {
        // For example, layout/dialog_confirm_0 matches position 8 and returns
        // R.layout.dialog_confirm. A null or unknown tag gives 0.
        if (tag.equals("layout/" + NAMES[i] + "_0")) return LAYOUTS[i];
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Index 1 is listener, the variable id that ActivityCameraBindingImpl.setVariable handles. Ids
    // outside 0..1 give null.
    return localId >= 0 && localId < BR.length ? BR[localId] : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the library's base adapters mapper so that lookups can fall through to it.
    List<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
