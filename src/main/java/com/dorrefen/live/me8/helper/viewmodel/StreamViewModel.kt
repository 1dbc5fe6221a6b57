/*
 * Fetches the push and pull stream URLs and the net-stream-out slot list from the server,
 * publishing results through LiveData, and sends stream-out settings back with a toast on the
 * outcome. Every request builds a bean, calls signature() on it, then hands it to serviceApi
 * inside the launch helper, whose onSuccess receives the parsed response. Views observe the three
 * LiveData fields.
 */
package com.dorrefen.live.me8.helper.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.data.http.HttpManager
import com.dorrefen.live.me8.helper.data.http.launch
import com.dorrefen.live.me8.helper.model.BaseHttpBean
import com.dorrefen.live.me8.helper.model.PushNetStreamOutUrlR
import com.dorrefen.live.me8.helper.model.PushStreamUrlR
import com.dorrefen.live.me8.helper.model.RSetNetStreamOutUrl
import com.dorrefen.live.me8.helper.model.StreamUrl
import com.dorrefen.live.me8.helper.utils.ToastUtil

class StreamViewModel: ViewModel() {

    /**
     * Null means no slots or a failed request; otherwise it holds one entry per slot, with an
     * empty string for an unset slot.
     */
    val mNetStreamData by lazy { MutableLiveData<List<String>>() }
    val mPushStreamUrl by lazy { MutableLiveData<String>() }
    val mPullStreamUrl by lazy { MutableLiveData<String>() }
    var mUrlModel = "0"

    /**
     * 获取推流地址
     */
    fun requestPushStreamUrl() {
        launch(
            onSuccess = {
                mPushStreamUrl.value = it.mData?.mPushUrl
                mPullStreamUrl.value = it.mData?.mPullUrl
            },
            onFailed = {

            },
            task = {
                val baseBean = BaseHttpBean()
                if (App.localUserInfo.mMemberParentUid != 0) {
                    // The room id is set only for a non-zero parent uid; otherwise the bean keeps
                    // its default.
                    baseBean.mRoomId = App.localUserInfo.mMemberParentUid
                }
                baseBean.signature()
                HttpManager.getInstance().serviceApi.requestPushNetStreamUrl(baseBean)
            }
        )
    }

    /**
     * 获取收流地址
     */
    fun requestPushNetStreamOutUrl() {
        launch(
            onSuccess = {
                if (it.mData == null || it.mData!!.mNetStreamOutMaxCount <= 0) {
                    // Null is published when the response has no data or a max count of zero or
                    // less.
                    mNetStreamData.value = null
                } else if (TextUtils.isEmpty(it.mData!!.mNetStreamData)) {
                    // With no stored data, every slot is blank, e.g. a count of 3 gives ["", "",
                    // ""].
                    val count = it.mData!!.mNetStreamOutMaxCount
                    val array: MutableList<String> = ArrayList(count)
                    for (index in 0 until count) {
                        array.add("")
                    }
                    mNetStreamData.postValue(array)
                } else {
                    var array = ArrayList<String>()
                    // split keeps empty pieces, so "a,,b" yields three entries, the middle one
                    // blank.
                    for (s in it.mData!!.mNetStreamData!!.split(",")) {
                        array.add(s)
                    }
                    // Pads up to the max count, e.g. "a,b" with a max of 4 gives ["a", "b", "",
                    // ""]; a longer list is kept whole, not trimmed.
                    if (array.size < it.mData!!.mNetStreamOutMaxCount) {
                        val newCount = it.mData!!.mNetStreamOutMaxCount - array.size
                        for (index in 0 until newCount) {
                            array.add("")
                        }
                    }
                    mNetStreamData.value = array
                }
            },
            onFailed = {
                mNetStreamData.value = null
            },
            task = {
                val baseBean = BaseHttpBean()
                baseBean.signature()
                HttpManager.getInstance().serviceApi.requestPushNetStreamOutUrl(baseBean)
            }
        )
    }

    /**
     * 设置收流
     */
    fun setPushNetStreamOutUrl(urls: String) {
        launch<Any>(
            onSuccess = {
                ToastUtil.show("操作成功")
            },
            onFailed = {
                ToastUtil.show("操作失败")
            },
            task = {
                var baseBean = RSetNetStreamOutUrl(urls)
                baseBean.signature()
                HttpManager.getInstance().serviceApi.setPushNetStreamOutUrl(baseBean)
            }
        )
    }

    /**
     * Signs the caller's StreamUrl in place before sending it, so the passed object is changed by
     * this call.
     */
    fun setM8PushNetStreamOutUrl(streamUrl: StreamUrl) {
        launch<Any>(
                onSuccess = {
                    ToastUtil.show("Setting success")
                },
                onFailed = {
                    ToastUtil.show("Setting failed")
                },
                task = {
                    streamUrl.signature()
                    HttpManager.getInstance().serviceApi.setPushNetStreamMe8(streamUrl)
                }
        )
    }


}
