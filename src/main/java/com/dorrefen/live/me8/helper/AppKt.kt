package com.dorrefen.live.me8.helper

import com.dorrefen.live.me8.helper.viewmodel.EventViewModel

/**
 * Caches App.eventData on the first read, so App.create must have run before then.
 */
val eventData:EventViewModel by lazy {
	App.eventData
}
