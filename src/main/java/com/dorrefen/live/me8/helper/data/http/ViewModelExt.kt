/*
 * Runs work from a ViewModel in viewModelScope on the IO dispatcher and calls onPrepare, onSuccess
 * and onFailed on the main thread. launch runs one task after an optional delay, and launchAsync
 * runs a list of tasks in order. Both treat an HttpResponse whose isSuccess() is false as a
 * failure. failure turns it into a code-message exception, the CoroutineExceptionHandler rebuilds
 * a BaseException from that text with buildException, and preProcessError may show a toast before
 * onFailed. Timeouts are rethrown as plain exceptions so that they reach the same handler.
 */
package com.dorrefen.live.me8.helper.data.http

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.model.BaseException
import com.dorrefen.live.me8.helper.utils.ExecutorUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Returns the Job, so cancelling it stops the task. A timeOut of null, or a limit of zero or less,
 * means the call waits with no limit. With delayTime 500 and timeOut 3000 the limit is 3500 ms,
 * and with timeOut null there is no limit.
 */
public fun <T> ViewModel.launch(
    onPrepare: (() -> Unit)? = null,
    onSuccess: ((T) -> Unit)? = null,
    onFailed: ((BaseException) -> Unit)? = null,
    task: suspend CoroutineScope.() -> T,
    delayTime: Long = 0L,
    timeOut: Long? = 3000L,
    isPreProcessError: Boolean = true
): Job {
    // The handler may run off the main thread, so callbacks and toasts are posted to the main
    // thread.
    val handler = CoroutineExceptionHandler { _, exception ->
        ExecutorUtil.mainThread {
            // Cancelling the Job, for example when the ViewModel is cleared, throws
            // CancellationException, which never reaches this handler, so onFailed is not called
            // then.
            val e: BaseException = buildException(exception.message)
            if (isPreProcessError) {
                preProcessError(e)
            }
            onFailed?.invoke(e)
        }
    }
    return viewModelScope.launch(Dispatchers.IO + handler) {
        // onPrepare runs on the main thread before any delay or task starts.
        withContext(Dispatchers.Main) {
            onPrepare?.invoke()
        }
        if (delayTime > 0) {
            delay(delayTime)
        }
        // The task runs as a child of this coroutine. If it throws, the exception fails this
        // coroutine and reaches the handler.
        val deferred: Deferred<T> = async { task() }
        try {
            // The timeout also covers the initial delay
            val result: T = (timeOut?.plus(delayTime) ?: 0L).let {
                if (it > 0) {
                    withTimeout(it) {
                        deferred.await()
                    }
                } else {
                    deferred.await()
                }
            }
            // Only HttpResponse results are checked, and any other T counts as success. A failed
            // response is thrown inside the try, but it is not a TimeoutCancellationException, so
            // it goes straight to the handler.
            if (result is HttpResponse<*>) {
                if(result.isSuccess()) {
                    withContext(Dispatchers.Main) {
                        onSuccess?.invoke(result)
                    }
                }else{
                    throw failure(result)
                }
            } else {
                withContext(Dispatchers.Main) {
                    onSuccess?.invoke(result)
                }
            }
        } catch (e: TimeoutCancellationException) {
            // Rethrown as a plain Exception because a cancellation exception would not reach the
            // handler. Its message holds the class name, so preProcessError matches "Timeout".
            throw Exception(e)
        }
    }
}

/**
 * onSuccess is a suspend function called on Main once for each successful task, in task order. An
 * empty list runs only onPrepare. A timeOut of null, or of zero or less, lets each task wait with
 * no limit. A timeOut of 5000 gives each task up to 5 s, so three tasks may take up to 15 s in
 * all.
 */
public fun ViewModel.launchAsync(
    onPrepare: (() -> Unit)? = null,
    onSuccess: (suspend (index: Int, result: HttpResponse<*>) -> Unit)? = null,
    onFailed: ((BaseException) -> Unit)? = null,
    tasks: List<suspend CoroutineScope.() -> HttpResponse<*>>,
    timeOut: Long? = 5000L,
    isPreProcessError: Boolean = true
): Job {
    // Handled the same way as in launch: one failure gives one onFailed call, and the later tasks
    // are never started.
    val handler = CoroutineExceptionHandler { _, exception ->
        ExecutorUtil.mainThread {
            val e:BaseException = buildException(exception.message)
            if(isPreProcessError) {
                preProcessError(e)
            }
            onFailed?.invoke(e)
        }
    }
    return viewModelScope.launch(Dispatchers.IO+handler) {
        withContext(Dispatchers.Main) {
            onPrepare?.invoke()
        }
        try {
            // Tasks run one after another, each with its own timeout. The first failure or timeout
            // stops the remaining tasks, and onSuccess gets the task's index.
            for(i in 0 until tasks.size) {
                // Each task starts only after the previous result has been handled, so no two
                // tasks overlap.
                val deferred:Deferred<HttpResponse<*>> = async {
                    tasks[i].invoke(this)
                }
                val result: HttpResponse<*> = if(timeOut != null && timeOut > 0) {
                    withTimeout(timeOut) {
                        deferred.await()
                    }
                }else{
                    deferred.await()
                }
                if(result is HttpResponse<*>) {
                    if(result.isSuccess()) {
                        withContext(Dispatchers.Main) {
                            onSuccess?.invoke(i, result)
                        }
                    }else{
                        throw failure(result)
                    }
                }else{
                    withContext(Dispatchers.Main) {
                        onSuccess?.invoke(i, result)
                    }
                }
            }
        }catch (e: TimeoutCancellationException) {
            throw Exception(e)
        }
    }
}

// Thrown as "code-message" so buildException can split it, e.g. "404-Not Found" becomes code 404
// and message "Not Found". A missing or blank message becomes the generic network error text, as
// HttpObserver does.
private fun failure(result: HttpResponse<*>) =
    Exception("${result.mErrCode}-${result.mErrMsg.takeUnless { it.isNullOrBlank() } ?: App.mInstance.getString(R.string.NetworkErr)}")

// Messages of the form "code-message" are split into error code and message
private fun buildException(exception: String?): BaseException {
    // A null message gives a default BaseException.
    return if (exception == null) {
        BaseException()
    } else {
        // A message with more hyphens keeps only the second piece: "500-a-b" gives message "a". A
        // leading hyphen, as in "-1-x", leaves an empty first piece, so the whole text becomes the
        // message.
        val split = exception.split("-")
        val code = split[0].toIntOrNull()
        // Text without a number before its first hyphen keeps its whole text as the message. The
        // timeout text from launch begins with a class name, so it lands here and preProcessError
        // can still match it.
        if (split.size >= 2 && code != null) {
            BaseException(code, split[1])
        } else {
            BaseException(errMsg = exception)
        }
    }
}

/**
 * Matches substrings of the message. Host-resolution and aborted-connection errors get one fixed
 * text, a message containing Timeout gets another, and any other message is shown as it is. The
 * connection check runs first.
 */
private fun preProcessError(exception: BaseException) {
    if (exception.mErrMsg.contains("Unable to resolve host") || exception.mErrMsg.contains("Software caused connection abort")) {
        ToastUtil.show("无法连接到服务器，请检查您的网络哦")
    } else if (exception.mErrMsg.contains("Timeout")) {
        ToastUtil.show("请求超时啦，请您重试")
    } else {
        ToastUtil.show(exception.mErrMsg)
    }
}
