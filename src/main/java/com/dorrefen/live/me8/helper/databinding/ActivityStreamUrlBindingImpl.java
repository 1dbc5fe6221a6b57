/*
 * Wires the stream-URL layout's views to one shared click listener. mapBindings fills 20 slots:
 * the root at 0, nine tagged clickable views at 1 to 9, and ten id-only views at 10 to 19. Setting
 * the listener marks bit 0x1 and requests a rebind. executeBindings later snapshots and clears the
 * flags under the lock and attaches the listener to the nine clickable views.
 */
package com.dorrefen.live.me8.helper.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrefen.live.me8.helper.R;

public class ActivityStreamUrlBindingImpl extends ActivityStreamUrlBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These views have no binding expression, so they are located by id. Their slots continue
        // after the last tagged slot, 9.
        sViewsWithIds.put(R.id.tv_stream_url_title, 10);
        sViewsWithIds.put(R.id.tv_push_stream_title, 11);
        sViewsWithIds.put(R.id.et_push_stream, 12);
        sViewsWithIds.put(R.id.tv_pull_stream, 13);
        sViewsWithIds.put(R.id.et_pull_stream, 14);
        sViewsWithIds.put(R.id.cl_advanceed, 15);
        sViewsWithIds.put(R.id.tv_advanced_title, 16);
        sViewsWithIds.put(R.id.et_url_1, 17);
        sViewsWithIds.put(R.id.tv_url_title_2, 18);
        sViewsWithIds.put(R.id.et_url_2, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityStreamUrlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 20 is one past the highest slot used, 19, for et_url_2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityStreamUrlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass field order, not slot order: clAdvanceed from slot 15
        // comes first and etPushStream from slot 12 comes third. A wrong index among same-typed
        // arguments compiles and runs but binds the wrong view.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[19]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[18]
            );
        // Clears the marker mapBindings used to find each tagged view; the id-mapped views have
        // none.
        this.ivStreamUrlBack.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAdvanced.setTag(null);
        this.tvApply.setTag(null);
        this.tvCancel.setTag(null);
        this.tvGenerate.setTag(null);
        this.tvPullStreamCopy.setTag(null);
        this.tvPushStreamCopy.setTag(null);
        this.tvRtmpUrl.setTag(null);
        this.tvSrtUrl.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings apply the listener even if none is ever set.
        invalidateAll();
    }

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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this layout takes; other ids return false and leave the
        // binding unchanged.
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // This only schedules the work; the views keep their old listener until executeBindings
        // runs, which executePendingBindings can force.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listener = mListener;

        // If setListener is called before the first pass, the flags hold 0x2 | 0x1 = 0x3. Either
        // bit passes this test, so one pass attaches the current listener to all nine views.
        if ((dirtyFlags & 0x3L) != 0) {

            this.ivStreamUrlBack.setOnClickListener(listener);
            this.tvAdvanced.setOnClickListener(listener);
            this.tvApply.setOnClickListener(listener);
            this.tvCancel.setOnClickListener(listener);
            this.tvGenerate.setOnClickListener(listener);
            this.tvPullStreamCopy.setOnClickListener(listener);
            this.tvPushStreamCopy.setOnClickListener(listener);
            this.tvRtmpUrl.setOnClickListener(listener);
            this.tvSrtUrl.setOnClickListener(listener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
