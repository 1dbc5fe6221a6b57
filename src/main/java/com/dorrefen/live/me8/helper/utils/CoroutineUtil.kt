package com.dorrefen.live.me8.helper.utils

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

/**
 * Coroutines launched here run on the main dispatcher under one lazily created Job; cancel()
 * cancels only its children, so the scope can still launch new work afterwards.
 */
class CoroutineUtil : CoroutineScope {

    private val mJob: CompletableJob by lazy { Job() }

    override val coroutineContext: CoroutineContext
        get() = mJob + Dispatchers.Main

    fun cancel() {
        mJob.cancelChildren()
    }

}
