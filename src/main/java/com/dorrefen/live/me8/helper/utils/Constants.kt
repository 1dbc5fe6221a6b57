/*
 * Shared constant keys and codes: string keys for extras and stored settings, device type names
 * and platform codes, directory and file-name parts, list change codes and two request codes.
 * Nothing here is computed; callers compare or pass these values as they stand.
 */
package com.dorrefen.live.me8.helper.utils

/**
 * wx_appId
 */
const val WX_APP_ID = "YOUR_WX_APP_ID"

/**
 * wx_login_success
 */
const val WX_LOGIN_SUCCESS = "wx_login_success"

/**
 * wx_pay_success
 */
const val WX_PAY_SUCCESS = "wx_pay_success"

/**
 * 本地用户信息相关
 */
const val LOCAL_USER_INFO = "local_user_info"


/**
 * 10000, distinct from ZXING_SCAN_REQUEST_CODE (10001), so the results of the two requests can be
 * told apart.
 */
const val REQUEST_CODE = 1_0000

/**
 * Paired keys: REQUEST_PAGE and REQUEST_DATA, with RESULT_PAGE and RESULT_DATA below.
 */
const val REQUEST_PAGE = "request_page"
const val REQUEST_DATA = "request_data"

const val RESULT_PAGE = "result_page"
const val RESULT_DATA = "result_data"

const val VIDEO_DIRECTORY = "video"
const val PICTURE_DIRECTORY = "picture"
const val VIDEO_PREFIX = "myflydirector_"

/**
 * 设备app类型
 */
const val DEVICE_TYPE = "device_type"
const val DEVICE_TYPE_V8 = "V8"
const val DEVICE_TYPE_M6 = "M6"
const val DEVICE_TYPE_MAIYANG = "MAIYANG"
const val DEVICE_TYPE_SOFT = "SOFT"
/**
 * 软件APP_PLATFORM
 */
const val APP_PLATFORM = "104"
/**
 * M6APP_PLATFORM
 */
const val APP_PLATFORM_M6 = "6001"
/**
 * M6迈扬pro APP_PLATFORM
 */
const val APP_PLATFORM_MAIYANG = "6101"
/**
 * MAVIC6软件 APP_PLATFORM
 */
const val APP_PLATFORM_SOFT = "6003"

/**
 * 是否含有虚拟导航栏
 */
const val HAS_NAVIGATION_BAR = "has_navigation_bar"
/**
 * 键盘高度
 */
const val KEYBOARD_HEIGHT = "keyboard_height"

/**
 * A Chinese-named directory, separate from CAMERA_DIRECTORY2, which holds "Camera".
 */
const val CAMERA_DIRECTORY = "相机"

/**
 * MiFly下载的最新版本APK存放目录
 */
const val SELLANEX_DOWNLOAD_DIRECTORY = "SellaNexDirectorDownload"

/**
 * M6连接方式：ADD_ITEM
 */
const val ADD_ITEM = 0
/**
 * M6连接方式：REMOVE_ITEM
 */
const val REMOVE_ITEM = 1
/**
 * M6连接方式：UPDATE_ITEM
 */
const val UPDATE_ITEM = 2

/**
 * camera
 */
const val CAMERA_DIRECTORY2 = "Camera"

/**
 * myflydirector
 */
const val MYFLY_DIRECTORY = "myflydirector"

/**
 * 最新发布的APP
 */
const val LATEST_APP_DIRECTORY = "latest_app"

/**
 * 隐私政策
 */
const val PRIVACY_POLICIES_URL = "https://company.example/?s=policy"

/**
 * 用户协议
 */
const val USER_AGREEMENT_URL = "https://company.example/?s=agreement"

/**
 * 用户帮助
 */
const val USER_HELP = "http://wap.company.example/index/instructions/ins_type/m6maiyangzhushou"

/**
 * 微信账号提现
 */
const val WECHAT_ACCOUNT_WITHDRAW = "http://wap.company.example/index/instructions/ins_type/bangdingzhanghaozhushou"



/**
 * 扫码标识
 */
const val ZXING_SCAN_REQUEST_CODE = 1_0001
