/*
 * Groups a position and name with an ArrayList of MaterialLiveMould.
 */
package com.dorrefen.live.me8.helper.model

import java.io.Serializable
import java.util.ArrayList

data class SingleMould(var mPosition: Int = 0, var mName: String = "", var mMouldList: ArrayList<MaterialLiveMould>): Serializable
