/*
 * Shares the latest uplink line quality through a single LiveData that observers can watch.
 */
package com.dorrefen.live.me8.helper.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorrefen.live.me8.helper.model.UpLinesInfoBeam

class EventViewModel : ViewModel() {
    //上行线路质量
    val linesUp = MutableLiveData<UpLinesInfoBeam>()
}
