/*
 * Extends Player with camera controls driven by touch. A one-pointer event runs tap-to-focus and
 * then calls the focus callback. A two-pointer gesture zooms by comparing the finger spacing with
 * mOldDistance, which is stored on ACTION_POINTER_DOWN and updated on each move. Setting isFlashOn
 * switches the torch. Each camera action reads the Camera from camera?.mDev and does nothing when
 * it is absent. mFocusMode carries the focus mode from before a tap over to the autofocus
 * callback, which restores it.
 */
package com.dorrefen.live.me8.helper.ui.view

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.util.AttributeSet
import android.view.MotionEvent
import com.fenrelor.Player
import kotlin.math.roundToInt

class SubPublishView: Player {

    private var mSubVideoView: Player?=null

    var mIsPushTex = true

    // 默认 关灯
    var isFlashOn = false
        set(value) {
            field = value
            setLight(field)
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    fun setVideoView(view:Player?){
        mSubVideoView = view
    }

    private var focusTask: ((x:Float,y:Float)->Unit)? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event with one pointer, including moves and lifts, re-runs focus and the callback.
        // Returning true keeps the gesture's later events coming to this view.
        if (event.pointerCount == 1) {
            handleFocus(event)
            focusTask?.invoke(event.x,event.y)
            return true
        }
        // Each move changes zoom by at most one step, so the speed of zooming depends on how often
        // move events arrive, not on how far the fingers travel.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_MOVE -> {
                val newDistance = getFingerSpacing(event)
                if (newDistance > mOldDistance) {
                    handleZoom(true)
                } else if (newDistance < mOldDistance) {
                    handleZoom(false)
                }
                mOldDistance = newDistance
            }
            MotionEvent.ACTION_POINTER_DOWN ->
                mOldDistance = getFingerSpacing(event)
        }

        return true
    }

    /**
     * 计算两指间距
     */
    private fun getFingerSpacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        // Uses only the first two pointers: a dx of 3 and a dy of 4 give a spacing of 5.
        val y = event.getY(0) - event.getY(1).toDouble()
        return Math.sqrt(x * x + y * y).toFloat()
    }

    /**
     * 上一次的两指间距
     */
    private var mOldDistance = 0f

    /**
     * 处理变焦
     */
    private fun handleZoom(isZoomIn: Boolean) {
        val mDev: Camera = camera?.mDev ?: return
        val params = mDev.parameters
        if (params.isZoomSupported) {
            // Zoom stays within 0..maxZoom, so at either limit a pinch leaves the value unchanged.
            val zoom = params.zoom
            if (isZoomIn) {
                if (zoom < params.maxZoom) {
                    params.zoom = zoom + 1
                }
            } else if (zoom > 0) {
                params.zoom = zoom - 1
            }
            // 将变焦距设置到Camera
            try {
                // Exceptions are swallowed, so a rejected parameter set leaves the zoom as it was
                // without any report.
                mDev.parameters = params
            } catch (e: Exception) {
            }
        }
    }


    /**
     * 处理对焦
     */
    private fun handleFocus(event: MotionEvent) {
        val mDev: Camera = camera?.mDev ?: return
        val params = mDev.parameters
        val x = event.x
        val y = event.y
        val previewSizes = params.previewSize
        val focusRect = calculateTapArea(x, y, 1f, previewSizes)
        // Any pending autofocus is cancelled first, so the new area and mode apply to a fresh
        // focus run.
        mDev.cancelAutoFocus()
        // 设置对焦区域
        if (params.maxNumFocusAreas > 0) {
            // A Camera.Area weight must be in 1..1000; only the single tap area is set, so its
            // weight has no other area to compete with.
            params.focusAreas = arrayListOf(Camera.Area(focusRect, 800))
        }
        // A tap cancelled by the next event leaves macro set, so the mode from before it is kept.
        val currentFocusMode = mFocusMode ?: params.focusMode.also { mFocusMode = it }
        // Macro mode is forced for the tap, and the original mode is put back only in the
        // autofocus callback.
        params.focusMode = Camera.Parameters.FOCUS_MODE_MACRO
        try {
            mDev.parameters = params
        } catch (e: Exception) {
        }
        // Unlike the earlier parameter sets, this one is not wrapped in try. Clearing mFocusMode
        // lets the next tap read the then-current mode.
        mDev.autoFocus { success, camera ->
            val params = camera.parameters
            // 恢复原来的对焦模式
            params.focusMode = currentFocusMode
            camera.parameters = params
            mFocusMode = null
        }
    }

    /**
     * Non-null only while a tap's autofocus is pending.
     */
    private var mFocusMode: String? = null

    /**
     * Convert touch position x:y to a rect which will be used in 'focus-area' parameter
     */
    private fun calculateTapArea(x: Float, y: Float, coefficient: Float,previewSizes:Camera.Size): Rect {
        // Maps the touch into the camera's -1000..1000 area space. For example, x 640 with a
        // preview width of 1280 gives a centre of 0, and the left edge becomes clamp(-150, -1000,
        // 700) = -150, so the rect spans -150..150.
        val areaSize = (300f * coefficient).toInt()
        val centerX = (x / previewSizes.width * 2000f - 1000f).toInt()
        val centerY = (y / previewSizes.height * 2000f - 1000f).toInt()

        //Convert touch coordinates into new coordinate system in range [-1000, 1000]
        val unifiedX = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize)
        val unifiedY = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize)

        val focusRect = RectF(unifiedX.toFloat(), unifiedY.toFloat(), (unifiedX + areaSize).toFloat(), (unifiedY + areaSize).toFloat())

        return Rect(focusRect.left.roundToInt(), focusRect.top.roundToInt(), focusRect.right.roundToInt(), focusRect.bottom.roundToInt())
    }

    private fun clamp(x: Int, min: Int, max: Int): Int {
        // The upper bound is checked first, so if min were above max the result would be max.
        if (x > max) {
            return max
        }
        return if (x < min) {
            min
        } else x
    }

    /**
     * 设置闪光灯 开＼关
     */
    private fun setLight(isOpen: Boolean) {
        val mDev = camera?.mDev ?: return
        // Unlike the zoom path, failures here print a stack trace and leave the flash mode
        // unchanged.
        try {
            val params = mDev.parameters
            params.flashMode = if (isOpen) { Camera.Parameters.FLASH_MODE_TORCH }else {Camera.Parameters.FLASH_MODE_OFF }
            // 将闪光灯模式设置到Camera
            mDev.parameters = params
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The task receives the view-local touch coordinates after each one-pointer event's focus
     * handling.
     */
    fun setFocusTask(task: (x:Float,y :Float)->Unit){
        focusTask = task
    }

}
