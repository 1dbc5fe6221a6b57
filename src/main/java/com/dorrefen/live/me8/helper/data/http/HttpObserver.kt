/*
 * Serves as a base RxJava observer for HttpResponse streams: a reply whose errcode is not
 * SUCCESS_CODE is sent from onNext to onError, which toasts its message.
 */
package com.dorrefen.live.me8.helper.data.http

import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.utils.ToastUtil
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

abstract class HttpObserver<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onError(e: Throwable) {
        e.message?.let {
            ToastUtil.show(it)
        }
    }

    override fun onNext(it: T) {
        // Any T that is not an HttpResponse throws ClassCastException here; a blank or null errmsg
        // falls back to the NetworkErr string.
        it as HttpResponse<*>

        if (!it.isSuccess()) {
            onError(RuntimeException(if (!it.mErrMsg.isNullOrBlank()) it.mErrMsg else App.mInstance.getString(
                R.string.NetworkErr)))
        }
    }

    override fun onComplete() {
    }
}
