/*
 * Generic EventBus payload: an integer type tag plus nullable data of type T.
 */
package com.dorrefen.live.me8.helper.model.message

open class BaseMessageEvent<T> {
    var mType = 0
    var mData : T? = null
}
