/*
 * Stand-alone Kotlin extension helpers for views, lists, pagers, tabs, text fields, adapters and
 * touch events; none of them share state. The clipping helpers install outline providers, and the
 * press helpers run short scale animations. The RecyclerView helpers add spacing decorations or
 * turn off item animations. The TabLayout and EditText helpers reach private framework fields by
 * reflection and catch any failure. The text helpers build colored spans over given index ranges.
 */
package com.dorrefen.live.me8.helper.utils

import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.BounceInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R
import kotlin.math.sqrt

/**
 * 在正方形上设置圆形裁剪，其实就是一个圆
 */
fun View.clipViewCircle() {
    // 进行裁剪
    clipToOutline = true
    // The outline is computed from the view's current width and height each time it is requested,
    // so the clip follows later size changes. On a non-square view the oval becomes an ellipse.
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val width = view.width
            val height = view.height
            outline.setOval(0, 0, width, height)
        }
    }
}

/**
 * 在View区域片区一个圆角矩形区域
 */
fun View.clipViewRoundRect(radius: Float) {
    // 进行裁剪
    clipToOutline = true
    // The radius is captured once here and used for every later outline computation.
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val width = view.width
            val height = view.height
            outline.setRoundRect(0, 0, width, height, radius)
        }
    }
}

/**
 * 对View按下进行缩小
 *
 */
fun View.executePressDownAnimate() {
    // Shrinks to 80% over 30 ms. executePressUpAnimate is the matching call that restores full
    // size.
    animate().scaleX(0.8f).scaleY(0.8f).setDuration(30).setInterpolator(BounceInterpolator())
        .start()
}

/**
 * 对View抬起进行放大
 */
fun View.executePressUpAnimate() {
    // Stops a shrink that may still be running, so it cannot continue past the restore that
    // follows.
    animate().cancel()
    animate().scaleX(1f).scaleY(1f).setDuration(30).setInterpolator(BounceInterpolator()).start()
}

/**
 * 强制获取焦点
 *
 */
fun View.forceRequestFocus() {
    // The flags are set before requestFocus because a view that is not focusable refuses focus.
    isFocusable = true
    isFocusableInTouchMode = true
    this.requestFocus()
}

fun View.forceLoseFocus() {
    isFocusable = false
    isFocusableInTouchMode = false
    clearFocus()
}

/**
 * 给View添加按下缩小、抬起恢复的点击效果
 */
fun View.addClickStretchEffect() {
    // This replaces any touch listener set earlier on the view.
    setOnTouchListener { _, event ->
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                animate().scaleX(0.8f).scaleY(0.8f).setDuration(30).setInterpolator(BounceInterpolator())
                    .start()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                animate().cancel()
                animate().scaleX(1f).scaleY(1f).setDuration(30).setInterpolator(BounceInterpolator())
                    .start()
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        false
    }
}

/**
 * 扩大View的点击区域
 */
fun View.expandClickRegion(expandValue: Int) {
    // The view must already sit inside a parent View; otherwise this cast throws.
    val parent = parent as View
    // Posting waits until the parent has laid out, so the hit rect holds real bounds. A hit rect
    // of (10,10,50,50) grown by 20 becomes (-10,-10,70,70) in parent coordinates.
    parent.post {
        val rect = Rect()
        getHitRect(rect)
        rect.top -= expandValue
        rect.bottom += expandValue
        rect.left -= expandValue
        rect.right += expandValue
        // A parent holds only one touch delegate, so calling this for a second child of the same
        // parent replaces the first one's extended area.
        parent.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * 设置StateListDrawable,会自动设置按下的效果
 */
fun View.setStateListDrawable(
    normalRes: Int,
    activeRes: Int,
    leftTopCorner: Float = 0f,
    rightTopCorner: Float = 0f,
    rightBottomCorner: Float = 0f,
    leftBottomCorner: Float = 0f
) {
    val drawable = StateListDrawable()
    // RoundRectShape takes eight radii, an x,y pair per corner clockwise from top-left. Each
    // corner repeats its value to get a circular corner.
    val arr = floatArrayOf(
        leftTopCorner,
        leftTopCorner,
        rightTopCorner,
        rightTopCorner,
        rightBottomCorner,
        rightBottomCorner,
        leftBottomCorner,
        leftBottomCorner
    )
    val normalDrawable =
        ShapeDrawable(RoundRectShape(arr, null, null))
    // normalRes and activeRes are color resources, resolved against the view's context.
    normalDrawable.paint.color = ContextCompat.getColor(context, normalRes)
    // A negative attribute means "not pressed", so the two states exclude each other and exactly
    // one drawable applies at a time.
    drawable.addState(intArrayOf(-android.R.attr.state_pressed), normalDrawable)

    val activeDrawable =
        ShapeDrawable(RoundRectShape(arr, null, null))
    activeDrawable.paint.color = ContextCompat.getColor(context, activeRes)
    drawable.addState(intArrayOf(android.R.attr.state_pressed), activeDrawable)
    setBackground(drawable)
}

/**
 * 释放ImageView持有的Bitmap引用
 */
fun ImageView.releaseResource() {
    // Only bitmap drawables are touched. The isRecycled check makes a repeated call do nothing.
    if (drawable != null && drawable is BitmapDrawable) {
        val bitmap = (drawable as BitmapDrawable).bitmap
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}

/**
 * 关闭RecyclerView默认动画生效
 */
fun RecyclerView.closeDefaultAnimator() {
    val itemAnimator = itemAnimator
    if (itemAnimator != null) {
        // Zero durations make changes appear at once. The cast below assumes a SimpleItemAnimator
        // and throws for any other animator type.
        itemAnimator.addDuration = 0
        itemAnimator.changeDuration = 0
        itemAnimator.moveDuration = 0
        itemAnimator.removeDuration = 0
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
}

/**
 * 设置线性列表的item间距
 */
fun RecyclerView.setLinearItemDecoration(spacing: Int) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only the first item gets top spacing, while every item gets bottom spacing. With
            // spacing 8 this leaves 8 above the list and 8 between and below all items.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        }
    })
}

/**
 * 设置grid的item间距
 *
 */
fun RecyclerView.setGridItemDecoration(
    spanCount: Int,
    spacing: Int,
    includeEdge: Boolean
) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // The column is taken from the adapter position, which assumes every item takes
            // exactly one span.
            val column = position % spanCount
            if (includeEdge) {
                // With edges included and spanCount 3, spacing 30, the columns get left/right
                // 30/10, 20/20 and 10/30. Each inner gap sums to 30, and the outer edges also get
                // 30.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                // Only the first row gets top spacing. Every row gets bottom spacing.
                if (position < spanCount) {
                    outRect.top = spacing
                }
                outRect.bottom = spacing
            } else {
                // Without edges the same numbers give 0/20, 10/10 and 20/0, so inner gaps are 30
                // and the outer edges stay flush.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                // Without edges, top spacing goes to every row after the first, separating rows
                // without a margin above the first.
                if (position >= spanCount) {
                    outRect.top = spacing
                }
            }
        }
    })
}

/**
 * 修改Viewpager2动画
 */
fun ViewPager2.pagerChangeAnimator() {
    // 在缩时的时候需要注意，切换页面时X轴的位置变化，使平移的距离小于页面间距和缩小的宽度,不然会遮住前后一页的页面
    setPageTransformer { page, position ->
        val pos = Math.abs(position)
        // Both neighbors shift right by 250 px per page of distance, because pos is absolute. At
        // position 0.5 a page moves 125 px and scales to 0.5. From one page away onward, the scale
        // is 0.
        page.translationX = pos * 250f
        val scale = if (pos > 1f) 0f else 1 - pos
        page.scaleX = scale
        page.scaleY = scale
    }
}

/**
 * Reflection on the private "mTabStrip" field and its setSelectedIndicatorColor method. If either
 * is missing or inaccessible, the exception is printed and the color stays unchanged.
 */
fun TabLayout.setIndicatorColor(@ColorRes resourceId: Int) {
    try {
        val field = TabLayout::class.java.getDeclaredField("mTabStrip")
        field.isAccessible = true
        val tabStrip = field[this]
        val method = tabStrip.javaClass.getDeclaredMethod(
            "setSelectedIndicatorColor",
            Integer.TYPE
        )
        method.isAccessible = true
        method.invoke(tabStrip, ContextCompat.getColor(App.mInstance, resourceId))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Finds the platform LengthFilter by its class name and reads its private mMax. It returns 0 when
 * there is no such filter or reflection fails.
 */
fun EditText.getMaxCharLength(): Int {
    try {
        filters.forEach {
            val name = it.javaClass.name
            if (name == "android.text.InputFilter\$LengthFilter") {
                val filterClass = it.javaClass
                val declaredFields = filterClass.declaredFields
                declaredFields.forEach { field ->
                    if (field.name == "mMax") {
                        field.isAccessible = true
                        // Because forEach is inline, this return leaves the whole function with
                        // the first match found.
                        return field[it] as Int
                    }
                }
            }
        }
        return 0
    } catch (e: Exception) {
        return 0
    }
}

/**
 * Writes the new limit into mMax of every LengthFilter found. With no such filter nothing changes,
 * and reflection errors are swallowed.
 */
fun EditText.setMaxCharLength(length: Int) {
    try {
        filters.forEach {
            val name = it.javaClass.name
            if (name == "android.text.InputFilter\$LengthFilter") {
                val filterClass = it.javaClass
                val declaredFields = filterClass.declaredFields
                declaredFields.forEach { field ->
                    if (field.name == "mMax") {
                        field.isAccessible = true
                        field[it] = length
                    }
                }
            }
        }
    } catch (e: Exception) {
    }
}

/**
 *设置多个区间的颜色
 */
fun TextView.setDifferentTextColor(
    content: String,
    starts: IntArray,
    ends: IntArray,
    colors: IntArray
) {
    // starts, ends and colors are parallel arrays walked by the indices of starts. An end is
    // inclusive, so end 4 colors through index 4, while an end of 0 or less runs to the text's
    // end. Any error stops the loop, keeps the spans already set and still shows the text.
    val spannableString = SpannableString(content)
    try {
        for (index in starts.indices) {
            spannableString.setSpan(
                ForegroundColorSpan(colors[index]),
                starts[index],
                if (ends[index] > 0) ends[index] + 1 else spannableString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    } catch (e: Exception) {
    }
    setText(spannableString)
}

/**
 * 设置指定区域text的颜色
 */
fun TextView.setPartPositionTextColor(
    text: String,
    @ColorInt color: Int,
    startIndex: Int,
    count: Int
) {
    // Empty text leaves the view untouched. The span covers count characters from startIndex, so
    // "Hello" with 1 and 3 colors "ell". An out-of-range span throws and is caught before the text
    // is set.
    if (!TextUtils.isEmpty(text)) {
        try {
            val builder: Spannable = SpannableStringBuilder(text)
            builder.setSpan(
                ForegroundColorSpan(color),
                startIndex,
                startIndex + count,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            setText(builder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 给adapter设置空白提示
 */
fun BaseQuickAdapter<*, *>.setEmptyTip(tip: String?) {
    // The layout is inflated with the list as parent for its layout params but is not attached;
    // setEmptyView receives it.
    val emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, recyclerView, false)
    val textView = emptyView.findViewById<TextView>(R.id.empty_view_tv)
    textView.text = tip
    textView.setPadding(dp2px(5f).toInt(), 0, dp2px(5f).toInt(), 0)
    textView.gravity = Gravity.CENTER
    textView.textSize = 14f
    // Filling the parent lets the center gravity place the tip in the middle of the empty area.
    textView.layoutParams =
        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    setEmptyView(emptyView)
}

/**
 * 两个触摸点间的距离
 */
fun MotionEvent.getDistanceByTwoPoint(): Float {
    // Uses pointers at indices 0 and 1, so the event must hold at least two. Points (0,0) and
    // (3,4) give 5.
    val x = getX(0) - getX(1)
    val y = getY(0) - getY(1)
    return sqrt(x * x + y * y.toDouble()).toFloat()
}
