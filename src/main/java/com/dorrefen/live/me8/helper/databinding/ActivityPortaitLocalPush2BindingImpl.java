/*
 * Finds the views of one layout by slot number and wires one shared View.OnClickListener into the
 * fourteen views held in slots 1 to 14. The public constructor has mapBindings fill a 25-slot
 * array from the root. The private constructor hands those slots to the superclass, clears tags
 * and queues a first pass. setListener, called directly or through setVariable with id 1, stores
 * the listener, sets dirty bit 0x1 and requests a rebind. executeBindings then takes and clears
 * the bits under the lock and applies the listener.
 */
package com.dorrefen.live.me8.helper.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrefen.live.me8.helper.R;

public class ActivityPortaitLocalPush2BindingImpl extends ActivityPortaitLocalPush2Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 15 to 24 are filled by id lookup through this map, while slot 0 holds the root and
     * slots 1 to 14 hold the clickable views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vv_push, 15);
        sViewsWithIds.put(R.id.vv_publish, 16);
        sViewsWithIds.put(R.id.view_mask_bg, 17);
        sViewsWithIds.put(R.id.view_menu_layout, 18);
        sViewsWithIds.put(R.id.ar_bottom_sheet_1, 19);
        sViewsWithIds.put(R.id.cl_camera_setting, 20);
        sViewsWithIds.put(R.id.view_line, 21);
        sViewsWithIds.put(R.id.tv_format_title, 22);
        sViewsWithIds.put(R.id.tv_quality_title, 23);
        sViewsWithIds.put(R.id.tv_fps_title, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * The count 25 must exceed the highest slot used, which is 24.
     */
    public ActivityPortaitLocalPush2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityPortaitLocalPush2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order: slot 19 becomes the
        // NestedScrollView and slot 15 the last SubPublishView. The 0 means no observable fields
        // are tracked.
        super(bindingComponent, root, 0
            , (androidx.core.widget.NestedScrollView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[23]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (com.dorrefen.live.me8.helper.ui.view.SubPublishView) bindings[16]
            , (com.dorrefen.live.me8.helper.ui.view.SubPublishView) bindings[15]
            );
        this.ivCameraSwitch.setTag(null);
        this.ivOpenLight.setTag(null);
        this.ivOpenRecord.setTag(null);
        this.ivOpenSound.setTag(null);
        this.ivOpenSwitch.setTag(null);
        this.ivStartPush.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvFormat1080p.setTag(null);
        this.tvFormat720p.setTag(null);
        this.tvFps30.setTag(null);
        this.tvFps50.setTag(null);
        this.tvFps60.setTag(null);
        this.tvQualityHigh.setTag(null);
        this.tvQualityLow.setTag(null);
        this.tvQualityMedium.setTag(null);
        setRootTag(root);
        // Queues a first pass that applies the listener even if setListener is never called, in
        // which case null is applied.
        invalidateAll();
    }

    /**
     * Overwrites every dirty bit with 0x2, the full-refresh bit, which executeBindings treats the
     * same as a listener change.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only id 1; any other id returns false and changes nothing. A value of the wrong type
     * for id 1 throws ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The listener is stored before bit 0x1 is set, so a pass that sees the bit also reads the new
     * listener.
     */
    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * No observable fields are bound, so this never requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared in one locked step, so a setListener during this pass
        // sets 0x1 again for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listener = mListener;

        // Example: after construction and one setListener the bits are 0x2 | 0x1 = 0x3, and 0x3 &
        // 0x3 is nonzero, so all fourteen views get the listener; with no bits set the calls are
        // skipped.
        if ((dirtyFlags & 0x3L) != 0) {

            this.ivCameraSwitch.setOnClickListener(listener);
            this.ivOpenLight.setOnClickListener(listener);
            this.ivOpenRecord.setOnClickListener(listener);
            this.ivOpenSound.setOnClickListener(listener);
            this.ivOpenSwitch.setOnClickListener(listener);
            this.ivStartPush.setOnClickListener(listener);
            this.tvFormat1080p.setOnClickListener(listener);
            this.tvFormat720p.setOnClickListener(listener);
            this.tvFps30.setOnClickListener(listener);
            this.tvFps50.setOnClickListener(listener);
            this.tvFps60.setOnClickListener(listener);
            this.tvQualityHigh.setOnClickListener(listener);
            this.tvQualityLow.setOnClickListener(listener);
            this.tvQualityMedium.setOnClickListener(listener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
