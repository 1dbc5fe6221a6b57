/*
 * Locates the views of the layout by slot number and gives one shared View.OnClickListener to
 * eighteen of them, those in slots 1 to 18, including viewLine and viewLine1. The public
 * constructor builds a 28-slot array with mapBindings. The private constructor casts the slots
 * into the superclass fields, clears tags, tags the root with this binding and calls
 * invalidateAll. A new listener, set directly or as variable id 1, is stored and marked with dirty
 * bit 0x1. The next executeBindings pass applies it after reading and resetting the bits under the
 * lock on this.
 */
package com.dorrefen.live.me8.helper.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrefen.live.me8.helper.R;

public class ActivityPortraitLocalPushBindingImpl extends ActivityPortraitLocalPushBinding  {

    /**
     * Null because no included layouts are used.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The nine views found by fixed id land in slots 19 to 27. Slot 0 is the root
     * ConstraintLayout, which is also exposed as rootLayout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vv_player, 19);
        sViewsWithIds.put(R.id.vv_push, 20);
        sViewsWithIds.put(R.id.vv_publish, 21);
        sViewsWithIds.put(R.id.view_menu_layout, 22);
        sViewsWithIds.put(R.id.ar_bottom_sheet, 23);
        sViewsWithIds.put(R.id.cl_camera_setting, 24);
        sViewsWithIds.put(R.id.tv_format_title, 25);
        sViewsWithIds.put(R.id.tv_quality_title, 26);
        sViewsWithIds.put(R.id.tv_fps_title, 27);
    }

    public ActivityPortraitLocalPushBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 28 slots cover indices 0 to 27, the highest slot mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityPortraitLocalPushBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must line up with the superclass constructor's parameter list: for example,
        // slot 0 becomes rootLayout, slot 10 viewLine and slot 2 viewLine1. The leading 0 means
        // there are no observable local fields.
        super(bindingComponent, root, 0
            , (androidx.core.widget.NestedScrollView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[26]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[22]
            , (com.dorrefen.live.me8.helper.ui.view.SubVideoView) bindings[19]
            , (com.dorrefen.live.me8.helper.ui.view.SubPublishView) bindings[21]
            , (com.dorrefen.live.me8.helper.ui.view.SubPublishView) bindings[20]
            );
        // Clears the tag on the root and on each clickable view once it has been found.
        this.ivCameraSwitch.setTag(null);
        this.ivFocusCamera.setTag(null);
        this.ivOpenLight.setTag(null);
        this.ivOpenRecord.setTag(null);
        this.ivOpenSound.setTag(null);
        this.ivOpenSwitch.setTag(null);
        this.ivPortraitLocalBack.setTag(null);
        this.ivStartPush.setTag(null);
        this.rootLayout.setTag(null);
        this.tvFormat1080p.setTag(null);
        this.tvFormat720p.setTag(null);
        this.tvFps30.setTag(null);
        this.tvFps50.setTag(null);
        this.tvFps60.setTag(null);
        this.tvQualityHigh.setTag(null);
        this.tvQualityLow.setTag(null);
        this.tvQualityMedium.setTag(null);
        this.viewLine.setTag(null);
        this.viewLine1.setTag(null);
        // Stores this binding on the root so it can be retrieved from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This is a plain assignment, not an OR: any earlier bits are replaced by 0x2, which still
        // falls inside the 0x3 mask.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Stays true from construction, or from any setListener call, until executeBindings clears the
     * bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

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

    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        // The field is stored outside the lock. The synchronized block after it, and the lock
        // taken in executeBindings, make the new value visible to that pass.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces property id 1, the same id setVariable accepts, then asks for a rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The snapshot and reset happen under the lock, so a listener set mid-pass raises bit 0x1
        // again and is applied by the following pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listener = mListener;

        // Either bit triggers the update: a fresh binding has 0x2, so 0x2 & 0x3 = 0x2 is nonzero
        // and all eighteen views receive the listener, which may be null.
        if ((dirtyFlags & 0x3L) != 0) {

            this.ivCameraSwitch.setOnClickListener(listener);
            this.ivFocusCamera.setOnClickListener(listener);
            this.ivOpenLight.setOnClickListener(listener);
            this.ivOpenRecord.setOnClickListener(listener);
            this.ivOpenSound.setOnClickListener(listener);
            this.ivOpenSwitch.setOnClickListener(listener);
            this.ivPortraitLocalBack.setOnClickListener(listener);
            this.ivStartPush.setOnClickListener(listener);
            this.tvFormat1080p.setOnClickListener(listener);
            this.tvFormat720p.setOnClickListener(listener);
            this.tvFps30.setOnClickListener(listener);
            this.tvFps50.setOnClickListener(listener);
            this.tvFps60.setOnClickListener(listener);
            this.tvQualityHigh.setOnClickListener(listener);
            this.tvQualityLow.setOnClickListener(listener);
            this.tvQualityMedium.setOnClickListener(listener);
            this.viewLine.setOnClickListener(listener);
            this.viewLine1.setOnClickListener(listener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
