/*
 * Dialog base that inflates getLayoutId with data binding in onCreateView, without attaching it to
 * the container, and returns the binding root; each view creation replaces mBinding with a new
 * binding.
 */
package com.dorrefen.live.me8.helper.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseBindingDialog<T : ViewDataBinding> : BaseDialog() {

    protected lateinit var mBinding: T

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DataBindingUtil.inflate(layoutInflater, getLayoutId(), container, false)
        return mBinding.root
    }
}
