/*
 * Fragment base that inflates getLayoutId with data binding only once and keeps it: later
 * onCreateView calls, such as after returning from the back stack, return the same root view
 * instead of inflating again.
 */
package com.dorrefen.live.me8.helper.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseBindingFragment<T : ViewDataBinding> : BaseFragment() {


    protected lateinit var mBinding: T

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!::mBinding.isInitialized) {
            mBinding = DataBindingUtil.inflate(layoutInflater, getLayoutId(), container, false)
        }
        return mBinding.root
    }
}
