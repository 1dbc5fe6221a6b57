/*
 * Describes a saved live-layout template as Gson-mapped data: the outer record holds the canvas
 * size, type, pattern, background and operation codes, and owns a list of positioned text items.
 * Both classes implement java.io.Serializable. Java serialization of the record also has to
 * serialize every LiveTemplate reachable through mLiveTemplates.
 */
package com.dorrefen.live.me8.helper.model

import com.google.gson.annotations.SerializedName

/**
 * Every JSON key equals its property name. The Int fields default to 0, but mLiveTemplates has no
 * default and must be passed when constructing from Kotlin.
 */
data class LiveTemplateRecord (

    @SerializedName("mTemplateType")
    val mTemplateType: Int = 0,

    @SerializedName("mTemplateHeight")
    val mTemplateHeight: Int = 0,

    @SerializedName("mTemplateWidth")
    val mTemplateWidth: Int = 0,

    @SerializedName("mHvPattern")
    val mHvPattern: Int = 0,

    @SerializedName("mLiveTemplates")
    val mLiveTemplates: ArrayList<LiveTemplate>,

    @SerializedName("mCurrentOperation")
    val mCurrentOperation: Int = 0,

    @SerializedName("mBgPosition")
    val mBgPosition: Int = 0,

    @SerializedName("id")
    val id: Int = 0
) : java.io.Serializable {

    /**
     * Holds one item's text, index, size, translation and scale. Its properties are var, so an
     * item can be edited in place inside the record's list.
     */
    data class LiveTemplate(
        @SerializedName("mDrawPosition")
        var mDrawPosition: Int = 0,

        @SerializedName("mHeight")
        var mHeight: Int = 0,

        @SerializedName("mIndex")
        var mIndex: Int = 0,

        @SerializedName("mScaleX")
        var mScaleX: Float = 0.0f,

        @SerializedName("mScaleY")
        var mScaleY: Float = 0.0f,

        @SerializedName("mText")
        var mText: String = "",

        @SerializedName("mTranslationX")
        var mTranslationX: Float = 0.0f,

        @SerializedName("mTranslationY")
        var mTranslationY: Float = 0.0f,

        @SerializedName("mWidth")
        var mWidth: Int = 0
    ) : java.io.Serializable {
        /**
         * Replaces the generated data-class text with the fields in a fixed order and without the
         * class name. The generated equals and hashCode still cover all nine fields.
         */
        override fun toString(): String {
            return "mIndex:$mIndex,mText:$mText,mTranslationX:$mTranslationX," +
                    "mTranslationY:$mTranslationY,mScaleX:$mScaleX,mScaleY:$mScaleY," +
                    "mDrawPosition:$mDrawPosition,mWidth:$mWidth,mHeight:$mHeight"
        }
    }


}
