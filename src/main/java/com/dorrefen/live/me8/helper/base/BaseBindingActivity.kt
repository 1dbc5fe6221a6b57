/*
 * Activity base that sets its layout through data binding, storing the binding in mBinding.
 */
package com.dorrefen.live.me8.helper.base

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseBindingActivity<T : ViewDataBinding> : BaseActivity() {

    lateinit var mBinding: T
        protected set

    /**
     * Overrides must call super first; a layout id of 0 or less leaves mBinding unset, so reading
     * it throws.
     */
    override fun initView() {
        val layoutId = getLayoutId()
        if (layoutId <= 0) {
            return
        }
        mBinding = DataBindingUtil.setContentView(this, layoutId)
    }
}
