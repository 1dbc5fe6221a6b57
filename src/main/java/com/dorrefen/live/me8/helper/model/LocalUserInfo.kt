/*
 * Keeps the signed-in user's profile, room identifiers and streaming settings in one object that
 * is stored as a JSON snapshot. Each update method assigns one or a few fields and then calls
 * save, which serializes the whole instance with GsonUtil and writes it to MMKVUtil under
 * LOCAL_USER_INFO. Each save replaces the previous stored snapshot, so the stored copy matches the
 * last update made through these methods. Fields assigned directly, without an update method,
 * reach storage only on the next save.
 */
package com.dorrefen.live.me8.helper.model

import android.text.TextUtils
import com.dorrefen.live.me8.helper.utils.GsonUtil
import com.dorrefen.live.me8.helper.utils.LOCAL_USER_INFO
import com.dorrefen.live.me8.helper.utils.MMKVUtil
import java.io.Serializable

class LocalUserInfo: Serializable {

    var mUId: Int = 0
    var mRoomId: Int = 0
    var mUserName = ""
    var mMobile = ""
    var mNickName = ""
    var mHeaderImgUrl = ""
    var mCoverImg = ""
    var mCurrency = ""
    var mFlowTotal = ""
    var mFlowUsed = ""
    var mOssTotal = ""
    var mOssUsed = ""
    var mFollowCount = 0
    var mFansCount: Int = 0
    var mLevelName = ""
    var mCreatedAt = 0
    var mToken = ""
    var mIMEI = ""
    var mLocalIp = ""
    var mRoomImei =""
    var mLanRoomId =""// 局域网房间
    var mPublicLanRoomId = ""// 公网房间

    //platform
    var mPayPassWdInit = 0
    var mIsBindWechat = 0
    var mMemberParentUid = 0
    var mAuthList: List<String>? = null

    //setting
    var mResolution = 1
    var mFormat = "1080P"
    var mFps = "30"
    var mQuality = "High"

    var mPhonePushUrl = ""
    var mPushPhone = ""

    var mThirdPushurl1 = ""
    var mThirdPushurl2 = ""
    var mThirdPushurl3 = ""
    var mThirdPushurl4 = ""

    /**
     * A null argument returns at once, so neither the fields nor storage change. Only fields that
     * come from UserInfoR are copied. Local-only values keep their current contents: IP, room
     * IMEI, LAN room ids, stream settings, push URLs and mIMEI.
     */
    fun updateCommonInfo(userInfoR: UserInfoR?) {
        if (userInfoR == null) {
            return
        }
        this.mUId = userInfoR.mUId
        this.mRoomId = userInfoR.mRoomId
        this.mUserName = userInfoR.mUserName
        this.mMobile = userInfoR.mMobile
        this.mNickName = userInfoR.mNickName
        this.mPayPassWdInit = userInfoR.mPayPassWdInit
        this.mIsBindWechat = userInfoR.mIsBindWechat
        this.mHeaderImgUrl = userInfoR.mHeaderImgUrl
        this.mCurrency = userInfoR.mCurrency
        this.mFlowTotal = userInfoR.mFlowTotal
        this.mFlowUsed = userInfoR.mFlowUsed
        this.mOssTotal = userInfoR.mOssTotal
        this.mOssUsed = userInfoR.mOssUsed
        this.mFollowCount = userInfoR.mFollowCount
        this.mFansCount = userInfoR.mFansCount
        this.mCoverImg = userInfoR.mCoverImg
        this.mLevelName = userInfoR.mLevelName
        this.mAuthList = userInfoR.mAuthList
        this.mCreatedAt = userInfoR.mCreatedAt
        this.mMemberParentUid = userInfoR.mMemberParentUid
        // An empty token in the response keeps the stored one. For example, a response with token
        // "" leaves the current session token in place.
        if (!TextUtils.isEmpty(userInfoR.mToken) ) {
            this.mToken = userInfoR.mToken
        }
        // The snapshot is written once, after every field is copied, rather than once per field.
        save()
    }

    fun updateToken(token: String) {
        this.mToken = token
        save()
    }

    fun updateHeaderPath(headerPath: String) {
        this.mHeaderImgUrl = headerPath
        save()
    }

    fun updateCoverPath(coverPath: String) {
        this.mCoverImg = coverPath
        save()
    }

    fun updateNickName(nickName: String) {
        this.mNickName = nickName
        save()
    }

    fun updateMobile(mobile: String) {
        this.mMobile = mobile
        save()
    }

    fun updatePayPasswordInit(value: Int) {
        this.mPayPassWdInit = value
        save()
    }

    fun updateBindWechat(value: Int) {
        this.mIsBindWechat = value
        save()
    }

    /**
     * All three LAN values change together and are stored in a single write.
     */
    fun updateLocalIp(localIp: String,roomImei: String,lanRoomId: String) {
        this.mLocalIp = localIp
        this.mRoomImei = roomImei
        this.mLanRoomId = lanRoomId
        save()
    }

    fun updatePublicLanRoomId(lanRoomId: String) {
        this.mPublicLanRoomId = lanRoomId
        save()
    }

    fun updateResolution(resolutionType: Int) {
        this.mResolution = resolutionType
        save()
    }

    fun updateFormat(format: String) {
        this.mFormat = format
        save()
    }

    fun updateQuality(quality: String) {
        this.mQuality = quality
        save()
    }

    fun updateFps(fps: String) {
        this.mFps = fps
        save()
    }

    fun updatePhonePushUrl(pushUrl: String) {
        this.mPhonePushUrl = pushUrl
        save()
    }

    fun updatePushPhone(phone: String) {
        this.mPushPhone = phone
        save()
    }

    fun updateThirdPushUrl1(pushUrl: String) {
        this.mThirdPushurl1 = pushUrl
        save()
    }

    fun updateThirdPushUrl2(pushUrl: String) {
        this.mThirdPushurl2 = pushUrl
        save()
    }

    fun updateThirdPushUrl3(pushUrl: String) {
        this.mThirdPushurl3 = pushUrl
        save()
    }

    fun updateThirdPushUrl4(pushUrl: String) {
        this.mThirdPushurl4 = pushUrl
        save()
    }

    /**
     * Synchronized on this instance so that two threads incrementing at the same time do not lose
     * a count. Each call also writes a new snapshot.
     */
    @Synchronized
    fun increaseFansCount() {
        this.mFansCount ++;
        save()
    }

    @Synchronized
    fun decreaseFansCount() {
        this.mFansCount --;
        save()
    }

    /**
     * Serializes every field of this instance, including the token and all settings, into one JSON
     * string and overwrites the previous entry.
     */
    private fun save() {
        MMKVUtil.encode(LOCAL_USER_INFO, GsonUtil.toJson(this, LocalUserInfo::class.java))
    }

    /**
     * Prints only a subset of fields; settings, push URLs and LAN ids are left out. Some labels
     * differ from the field names, such as mHeaderImagUrl and mOosTotal.
     */
    override fun toString(): String {
        return "LocalUserInfo(mUId=$mUId, mRoomId=$mRoomId, mMobile='$mMobile', mNickName='$mNickName', mHeaderImagUrl='$mHeaderImgUrl', mCurrency=$mCurrency, mFlowTotal=$mFlowTotal, mFlowUsed=$mFlowUsed, mOosTotal=$mOssTotal, mOosUsed=$mOssUsed, mFollowCount=$mFollowCount, mFansCount=$mFansCount, mLevelName='$mLevelName', mCreatedAt=$mCreatedAt, mToken='$mToken', mIMEI='$mIMEI')"
    }


}
