/*
 * Declares the backend's HTTP endpoints as a Retrofit service. Retrofit generates the
 * implementation, and each suspend method sends one request and suspends the calling coroutine
 * until the response has been converted. Every call except the PDF fetch is a POST whose single
 * @Body model carries the request fields. Most results come wrapped in HttpResponse with the
 * payload type as its parameter, or Any where no typed payload is declared. Upload methods take a
 * RequestBody that the caller builds, and two methods hand back the raw ResponseBody. Relative
 * paths resolve against the base URL given when the Retrofit instance is built.
 */
package com.dorrefen.live.me8.helper.data.http

import com.dorrefen.live.me8.helper.model.AppInfo
import com.dorrefen.live.me8.helper.model.BaseDataListR
import com.dorrefen.live.me8.helper.model.BaseHttpBean
import com.dorrefen.live.me8.helper.model.DeviceListR
import com.dorrefen.live.me8.helper.model.LocalSoundR
import com.dorrefen.live.me8.helper.model.MaterialFolderR
import com.dorrefen.live.me8.helper.model.MaterialListsR
import com.dorrefen.live.me8.helper.model.MaterialLiveMouldR
import com.dorrefen.live.me8.helper.model.PayOrderR
import com.dorrefen.live.me8.helper.model.PullStreamUrlR
import com.dorrefen.live.me8.helper.model.PullStreamUrlV8R
import com.dorrefen.live.me8.helper.model.PushNetStreamOutUrlR
import com.dorrefen.live.me8.helper.model.PushStreamUrlR
import com.dorrefen.live.me8.helper.model.PushUrlR
import com.dorrefen.live.me8.helper.model.RBindPhoneNumber
import com.dorrefen.live.me8.helper.model.RCreateMaterial
import com.dorrefen.live.me8.helper.model.RCreateRoom
import com.dorrefen.live.me8.helper.model.RDeleteMaterial
import com.dorrefen.live.me8.helper.model.RLanNetStream
import com.dorrefen.live.me8.helper.model.RLocalPush
import com.dorrefen.live.me8.helper.model.RMailCode
import com.dorrefen.live.me8.helper.model.RMaterialFolder
import com.dorrefen.live.me8.helper.model.RMaterialLists
import com.dorrefen.live.me8.helper.model.RPayOrder
import com.dorrefen.live.me8.helper.model.RPushUrl
import com.dorrefen.live.me8.helper.model.RSendComment
import com.dorrefen.live.me8.helper.model.RSetLiveMaterial
import com.dorrefen.live.me8.helper.model.RSetMould
import com.dorrefen.live.me8.helper.model.RSetNetStreamOutUrl
import com.dorrefen.live.me8.helper.model.RSetPushStatus
import com.dorrefen.live.me8.helper.model.RUpdateInfo
import com.dorrefen.live.me8.helper.model.RUserInfo
import com.dorrefen.live.me8.helper.model.RVerifyCode
import com.dorrefen.live.me8.helper.model.RWechatBind
import com.dorrefen.live.me8.helper.model.RWechatLogin
import com.dorrefen.live.me8.helper.model.RWxPay
import com.dorrefen.live.me8.helper.model.StreamUrl
import com.dorrefen.live.me8.helper.model.TokenLoginR
import com.dorrefen.live.me8.helper.model.UploadMaterialR
import com.dorrefen.live.me8.helper.model.UploadPictureR
import com.dorrefen.live.me8.helper.model.UserInfoR
import com.dorrefen.live.me8.helper.model.WechatLoginR
import com.dorrefen.live.me8.helper.model.WxPayR

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Because these are suspend functions with a converted return type, Retrofit throws HttpException
 * for a non-2xx status instead of returning a value, so callers must catch it. Two methods are
 * named loginByToken and both post to auth/loginByToken. Kotlin picks between them by argument
 * type: passing RUserInfo yields UserInfoR, and passing BaseHttpBean yields TokenLoginR.
 * requestChangeMemberMobile1 and requestChangeMemberMobile2 take the same RBindPhoneNumber body
 * but hit different paths, so swapping them changes which server step runs. getDeviceList and
 * requestMaterialFolderListsOrInfo return a plain List payload, while requestMaterialList wraps
 * its items in BaseDataListR.
 */
interface ServiceApi {

    /**
     * 获取 user info
     */
    @POST("member/info")
    suspend fun requestUserInfo(
        @Body loginInfo: RUserInfo
    ): HttpResponse<UserInfoR>

    /**
     * 修改用户信息
     */
    @POST("member/update")
    suspend fun modifyUserInfo(
        @Body updateInfo: RUpdateInfo
    ): HttpResponse<Any>

    /**
     * 获取版本更新信息
     */
    @POST("version/app")
    suspend fun checkLatestVersionApp(
        @Body baseHttpBean: BaseHttpBean
    ): HttpResponse<AppInfo>

    /**
     * 手机号+验证码 登录
     */
    @POST("auth/loginBySmsCode")
    suspend fun loginBySmsCode(
        @Body userInfo: RUserInfo
    ): HttpResponse<UserInfoR>

    /**
     * Token 登录
     */
    @POST("auth/loginByToken")
    suspend fun loginByToken(
        @Body userInfo: RUserInfo
    ): HttpResponse<UserInfoR>

    /**
     * 手机号+验证码 注册
     */
    @POST("auth/register")
    suspend fun requestRegister(
        @Body userInfo: RUserInfo
    ): HttpResponse<Any>

    /**
     * 登出
     */
    @POST("auth/logout")
    suspend fun logout(
        @Body userInfo: RUserInfo
    ): HttpResponse<Any>

    /**
     * PasswordLogin
     */
    @POST("auth/loginByPasswd")
    suspend fun loginByPasswd(
        @Body userInfo: RUserInfo
    ): HttpResponse<UserInfoR>

    /**
     * 手机号 ForgetPassword
     */
    @POST("auth/forgetPasswd")
    suspend fun forgetPasswd(
        @Body userInfo: RUserInfo
    ): HttpResponse<Any>

    /**
     * 请求 获取邮箱更改验证码
     */
    @POST("auth/sendMailCode")
    suspend fun requestMailCode(
        @Body mailCode: RMailCode
    ): HttpResponse<Any>

    /**
     * 请求 获取手机号更改验证码
     */
    @POST("auth/sendVerifyCode")
    suspend fun requestVerifyCode(
        @Body verifyCode: RVerifyCode
    ): HttpResponse<Any>

    /**
     * 请求 验证手机号验证码 是否正确
     */
    @POST("auth/verifyCode")
    suspend fun verifyCode(
        @Body verifyCode: RVerifyCode
    ): HttpResponse<Any>

    /**
     * 请求 更改手机号
     */
    @POST("member/changeMemberMobile2")
    suspend fun requestChangeMemberMobile2(
        @Body bindPhoneNumber: RBindPhoneNumber
    ): HttpResponse<Any>

    /**
     * 请求 更改手机号
     */
    @POST("member/changeMemberMobile1")
    suspend fun requestChangeMemberMobile1(
        @Body bindPhoneNumber: RBindPhoneNumber
    ): HttpResponse<Any>

    /**
     *  获取直播间信息
     */
    @POST("room/info")
    suspend fun requestRoomInfo(
        @Body baseHttpBean: BaseHttpBean
    ): HttpResponse<RCreateRoom>

    /**
     * 手机端 获取推流流地址
     */
    @POST("room/PushNetStreamUrlByMobile")
    suspend fun getPushUrlByMobile(
        @Body pushUrl: RPushUrl
    ): HttpResponse<PushUrlR>

    /**
     *  App通知V8开始推流
     */
    @POST("room/noticeNetstream")
    suspend fun localNoticeNetstream(
        @Body streamInfo: RLocalPush
    ): HttpResponse<Any>

    /**
     * 获取局域网推流方案 登录账号密码
     */
    @POST("room/getLanNetStream")
    suspend fun getLanNetStream(
        @Body baseHttpBean: BaseHttpBean
    ): HttpResponse<Any>

    /**
     * 设置局域网推流方案 登录账号密码
     */
    @POST("room/setLanNetStream")
    suspend fun setLanNetStream(
        @Body baseHttpBean: RLanNetStream
    ): HttpResponse<Any>

    /**
     * 获取V8流地址列表
     */
    @POST("room/getPullStreamUrl")
    suspend fun requestPullNetStreamUrl(
        @Body baseHttpBean: BaseHttpBean
    ): HttpResponse<PullStreamUrlR>

    /**
     * 获取V8流地址 有麦克风连接
     */
    @POST("room/getMicPullNetStreamUrl")
    suspend fun requestMicPullNetStreamUrl(
        @Body baseHttpBean: LocalSoundR
    ): HttpResponse<PullStreamUrlV8R>

    /**
     * 通知当前推流地址 发送Rtmp流地址给 V8
     */
    @POST("room/setPushNetStreamOutUrl")
    suspend fun setPushNetStreamOutUrl(
        @Body baseHttpBean: RSetNetStreamOutUrl
    ): HttpResponse<Any>

    /**
     * 通知当前推流地址 发送Rtmp流地址给 V8
     */
    @POST("room/setPushNetStreamOutUrlByMe8")
    suspend fun setPushNetStreamMe8(
        @Body baseHttpBean: StreamUrl
    ): HttpResponse<Any>

    /**
     * 绑定微信
     */
    @POST("auth/appLoginBindWechat")
    suspend fun appLoginBindWechat(
        @Body wechatInfo: RWechatBind
    ): HttpResponse<WechatLoginR>

    /**
     * 直接登录获取token
     */
    @POST("auth/appLoginByWechat")
    suspend fun appLoginByWechat(
        @Body wechatInfo: RWechatLogin
    ): HttpResponse<WechatLoginR>

    /**
     * Token登录
     */
    @POST("auth/loginByToken")
    suspend fun loginByToken(
        @Body baseHttpBean: BaseHttpBean
    ): HttpResponse<TokenLoginR>

    /**
     * 创建订单
     */
    @POST("member/buyVasByWechat")
    suspend fun buyVasByWechat(
        @Body wxPay: RWxPay
    ): HttpResponse<WxPayR>

    /**
     * 查看订单状态
     */
    @POST("order/getOrderInfo")
    suspend fun queryOrderStatus(
        @Body payOrder: RPayOrder
    ): HttpResponse<PayOrderR>

    /**
     *  公有云接口 获取企业台设备列表
     */
    @POST("member/getDeviceList")
    suspend fun getDeviceList(
        @Body baseHttpBean: BaseHttpBean
    ): HttpResponse<List<DeviceListR>>

    /**
     * 获取直播模板列表
     */
    @POST("material/materialLive")
    suspend fun requestMaterialLiveMouldList(
        @Body baseHttpBean: BaseHttpBean
    ): HttpResponse<MaterialLiveMouldR>

    /**
     * 设置直播模板
     */
    @POST("material/setTemplate")
    suspend fun setMould(
        @Body setMould: RSetMould
    ): HttpResponse<Any>

    /**
     * 素材库分类增改
     */
    @POST("material/createOrUpdateClass")
    suspend fun createOrUpdateMaterialFolder(
        @Body materialFolder: RMaterialFolder
    ): HttpResponse<Any>

    /**
     * 获取素材文件夹信息
     */
    @POST("material/classListsOrInfo")
    suspend fun requestMaterialFolderListsOrInfo(
        @Body materialFolder: RMaterialFolder
    ): HttpResponse<List<MaterialFolderR>>

    /**
     * 素材库分类删除
     */
    @POST("material/deleteClass")
    suspend fun deleteMaterialFolder(
        @Body materialFolder: RMaterialFolder
    ): HttpResponse<Any>

    /**
     * 获取分页素材列表
     */
    @POST("material/lists")
    suspend fun requestMaterialList(
        @Body materialLists: RMaterialLists
    ): HttpResponse<BaseDataListR<MaterialListsR>>

    /**
     * 新建素材
     */
    @POST("material/create")
    suspend fun createMaterial(
        @Body createMaterial: RCreateMaterial
    ): HttpResponse<Any>

    /**
     * 删除素材
     */
    @POST("material/delete")
    suspend fun deleteMaterial(
        @Body deleteMaterial: RDeleteMaterial
    ): HttpResponse<Any>

    /**
     * 直播端设置一条素材库
     */
    @POST("material/choiceLibrary")
    suspend fun setLiveMaterial(
        @Body setLiveMaterial: RSetLiveMaterial
    ): HttpResponse<Any>

    /**
     * 移除直播中的一条素材库
     */
    @POST("material/removeLibrary")
    suspend fun removeLiveMaterial(
        @Body setLiveMaterial: RSetLiveMaterial
    ): HttpResponse<Any>

    /**
     * 推送模板
     */
    @POST("material/pushLibrary")
    suspend fun pushMould(
        @Body setMould: RSetMould
    ): HttpResponse<Any>

    /**
     * 打开、关闭直播
     */
    @POST("material/setPushStatus")
    suspend fun setPushStatus(
        @Body setPushStatus: RSetPushStatus
    ): HttpResponse<Any>

    /**
     * 直播间    发起评论
     */
    @POST("room/liveRoomComment")
    suspend fun sendLiveRoomComment(
        @Body rSendComment: RSendComment
    ): HttpResponse<Any>

    /**
     *  头像上传
     */
    @POST("upload/headimg")
    suspend fun uploadHeadImage(
        @Body body: RequestBody
    ): HttpResponse<UploadPictureR>

    /**
     *  图片上传
     */
    @POST("upload/uploadImg")
    suspend fun uploadPicture(
        @Body body: RequestBody
    ): HttpResponse<UploadPictureR>

    /**
     *  素材上传
     */
    @POST("material/upload")
    suspend fun uploadMaterial(
        @Body body: RequestBody
    ): HttpResponse<UploadMaterialR>

    /**
     * 获取二维码 显示 跳转到网页上
     */
    @POST("room/getPushNetStreamUrlQrcode")
    suspend fun requestPushNetStreamUrlQrcode(
        @Body baseHttpBean: BaseHttpBean
    ): ResponseBody

    /**
     * 获取推流地址
     */
    @POST("room/getPushNetStreamUrl")
    suspend fun requestPushNetStreamUrl(
        @Body baseHttpBean: BaseHttpBean
    ): HttpResponse<PushStreamUrlR>

    /**
     * Reads the out URL with only the common BaseHttpBean fields and returns it as
     * PushNetStreamOutUrlR. It is the read side of setPushNetStreamOutUrl above, which writes
     * through the room/setPushNetStreamOutUrl path with an RSetNetStreamOutUrl body. It differs
     * from requestPushNetStreamUrl only in path and result type, so the two must not be
     * interchanged.
     */
    @POST("room/getPushNetStreamOutUrl")
    suspend fun requestPushNetStreamOutUrl(
        @Body baseHttpBean: BaseHttpBean
    ): HttpResponse<PushNetStreamOutUrlR>

    /**
     * The only GET here. Because the annotation holds an absolute URL, Retrofit sends it as
     * written and ignores the base URL the other paths use. The pdf value replaces the {pdf}
     * segment and is percent-encoded by default. For example, "a/b.pdf" becomes "a%2Fb.pdf", so
     * nested paths cannot be passed through this parameter. The raw ResponseBody is not converted,
     * and the caller must read or close it to release the connection.
     */
    @GET("http://static.example/{pdf}")
    suspend fun requestPdfContent(
        @Path("pdf") pdf: String,
    ): ResponseBody
}
