/*
 * Holds values the HTTP layer shares, such as the success code, base URL and timeouts.
 */
package com.dorrefen.live.me8.helper.data.http

const val SUCCESS_CODE = 0

const val APP_ID = 10001
const val KEY = 12345678

/**
 * 接口地址
 */
var API_BASE_URL = "https://api.example/v1/"


const val NETWORK_TIME = 10
const val CHECK_CODE_TIME = 60
