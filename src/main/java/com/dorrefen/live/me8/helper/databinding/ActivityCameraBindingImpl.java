/*
 * Concrete camera binding: it finds the layout's views once in the constructor and sets the single
 * click listener on them whenever that listener changes. Dirty bits in mDirtyFlags record what
 * changed. setListener and invalidateAll set a bit and request a rebind, and executeBindings later
 * takes and clears the bits and applies the listener.
 */
package com.dorrefen.live.me8.helper.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrefen.live.me8.helper.R;

public class ActivityCameraBindingImpl extends ActivityCameraBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // tv_device_ip is found by its id and stored in slot 17. The root is slot 0 and the other
        // views are found through their binding tags in slots 1 to 16, so mapBindings gets 18
        // slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_device_ip, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityCameraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityCameraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers do not follow field order: ivCameraBack is slot 1 but ivIconAutoIp is slot
        // 6. Each cast must match the view type in the layout, or the constructor throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            );
        // The binding tags were needed only to find these views. tvDeviceIp was found by id and
        // has no tag to clear.
        this.ivCameraBack.setTag(null);
        this.ivIconAutoIp.setTag(null);
        this.ivIconAutoPublic.setTag(null);
        this.ivIconScan.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCameraStart.setTag(null);
        this.tvDeviceCopy.setTag(null);
        this.tvFormat1080p.setTag(null);
        this.tvFormat720p.setTag(null);
        this.tvFps30.setTag(null);
        this.tvFps50.setTag(null);
        this.tvFps60.setTag(null);
        this.tvGenerate.setTag(null);
        this.tvQualityHigh.setTag(null);
        this.tvQualityLow.setTag(null);
        this.tvQualityMedium.setTag(null);
        this.tvUrlIp.setTag(null);
        // Ties the binding to its root view before the first rebind is requested.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x2 stands for a full rebind. It replaces any earlier bits, which is enough
                // because executeBindings treats either bit the same way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, since the field starts as
            // all ones and invalidateAll leaves 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the listener variable, the same id the mapper's BR table names listener. Any
        // other id returns false and changes nothing.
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
        this.mListener = Listener;
        synchronized(this) {
            // The bit is set before the rebind request, so the pending executeBindings sees the
            // change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because this binding observes no fields (0 local fields).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared together under the lock, so a setListener that arrives
        // during the view update sets a fresh bit and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listener = mListener;

        // Mask 0x3 covers both the listener bit and the full-rebind bit. A null listener removes
        // the click listeners. tvDeviceIp is not in this list and gets no listener here.
        if ((dirtyFlags & 0x3L) != 0) {

            this.ivCameraBack.setOnClickListener(listener);
            this.ivIconAutoIp.setOnClickListener(listener);
            this.ivIconAutoPublic.setOnClickListener(listener);
            this.ivIconScan.setOnClickListener(listener);
            this.tvCameraStart.setOnClickListener(listener);
            this.tvDeviceCopy.setOnClickListener(listener);
            this.tvFormat1080p.setOnClickListener(listener);
            this.tvFormat720p.setOnClickListener(listener);
            this.tvFps30.setOnClickListener(listener);
            this.tvFps50.setOnClickListener(listener);
            this.tvFps60.setOnClickListener(listener);
            this.tvGenerate.setOnClickListener(listener);
            this.tvQualityHigh.setOnClickListener(listener);
            this.tvQualityLow.setOnClickListener(listener);
            this.tvQualityMedium.setOnClickListener(listener);
            this.tvUrlIp.setOnClickListener(listener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
