/*
 * Draws a rounded bar with an optional progress fill and a line of text. When mProgress is -1 or
 * less, onDraw strokes only a rounded outline in mNormalBgColor. Otherwise it fills the
 * background, clips a rectangle from x 0 to the progress width against the inset rounded path,
 * fills the resulting region, and strokes the border over it. Text is drawn last in either mode
 * and is vertically centred. Setting mProgress or mText redraws the view, while the colour and
 * size fields take effect on the next draw; init turns on software layer rendering.
 */
package com.dorrefen.live.me8.helper.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.RegionIterator
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.utils.dp2px
import com.dorrefen.live.me8.helper.utils.sp2px

class ProgressMemoryView : View {

    /**
     * The value is a percentage of the width and is not clamped: on a 200px view, 50 fills to x
     * 100, and any value of -1 or less switches to outline-only drawing.
     */
    var mProgress: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    // 当前进度 -1表示不显示进度
    var mBorderWidth: Float = 0f// 边框宽度
    var mRadius = 0f // 圆角
    var mNormalBgColor: Int =
        ContextCompat.getColor(context, R.color.color_30fdff) // 默认颜色
    var mProgressColor: Int =
        ContextCompat.getColor(context, R.color.color_30fdff) // 显示进度的颜色
    var mBorderColor: Int =
        ContextCompat.getColor(context, R.color.color_white) // 边框颜色
    var mTextColor: Int =
        ContextCompat.getColor(context, R.color.color_red) // 默认字体颜色
    var mText = "" // 显示的文字
        set(value) {
            field = value
            invalidate()
        }

    private val mBgRoundRect: RectF by lazy {
        RectF(0f, 0f, 0f, 0f)
    }

    /**
     * Given in dp and converted with dp2px in onDraw; with CENTER alignment it sets the x of the
     * text's centre, so the default 0 centres the text on the left edge.
     */
    var mLeftLength = 0f

    private val mBgPath: Path by lazy { Path() }
    /**
     * Reused on every draw. It is first set to the progress rectangle and then narrowed to that
     * rectangle's overlap with the rounded path.
     */
    private val mProgressRegion: Region by lazy { Region(0, 0, 0, 0) }
    private val mRegionIterator by lazy { RegionIterator(mProgressRegion) }
    private val mTempRect: Rect by lazy { Rect() }
    private val mPaint: Paint by lazy {
        return@lazy Paint().apply {
            isAntiAlias = true//抗锯齿开启
            isDither = true //设置防抖动
            textSize = sp2px(12f)
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.color_0efcff)//默认画笔颜色
        }
    }

    /**
     * Both constructors need an AttributeSet, because init reads the ProgressUpdateView styled
     * attributes from it.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet) {
        // mTextColor is not read here and keeps its resource default. recycle() runs after the
        // last read so the TypedArray can be returned to the pool.
        context.obtainStyledAttributes(attrs, R.styleable.ProgressUpdateView).run {
            // The default of -1 means outline only.
            mProgress = this.getInt(R.styleable.ProgressUpdateView_progressValue, -1)
            mBorderWidth = this.getDimension(
                R.styleable.ProgressUpdateView_borderWidth,
                dp2px(1f)
            )
            mRadius =
                this.getDimension(R.styleable.ProgressUpdateView_radius, dp2px(10f))
            mNormalBgColor = this.getColor(
                R.styleable.ProgressUpdateView_normalBgColor,
                Color.GREEN
            )
            mProgressColor = this.getColor(
                R.styleable.ProgressUpdateView_progressColor,
                Color.YELLOW
            )
            mBorderColor =
                this.getColor(R.styleable.ProgressUpdateView_borderColor, Color.BLUE)
            mText = this.getString(R.styleable.ProgressUpdateView_text) ?:""
            recycle()
        }

        // 关闭硬件加速，使用软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        // addRoundRect appends to the path, so without this reset each draw would stack another
        // outline on the previous ones.
        mBgPath.reset()


        if (mProgress <= -1) {
            // 无进度时只绘制空心边框
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = mBorderWidth
            mPaint.color = mNormalBgColor
            // The outline's stroke is centred on the view edge, so about half of mBorderWidth
            // falls outside the bounds.
            mBgRoundRect.set(0f, 0f, width.toFloat(), height.toFloat())
            mBgPath.addRoundRect(mBgRoundRect, mRadius, mRadius, Path.Direction.CCW)
            canvas.drawPath(mBgPath, mPaint)

            mPaint.color =ContextCompat.getColor(context, R.color.color_30fdff)//恢复默认画笔颜色
            mPaint.style = Paint.Style.FILL
        } else {

            // 绘制背景
            mPaint.color = mNormalBgColor
            mBgRoundRect.set(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(mBgRoundRect, mRadius, mRadius, mPaint)
            // 绘制进度
            mPaint.color = mProgressColor
            // Insetting by half the border keeps the stroke centred on the path inside the bounds;
            // for example, a 2px border on a 200x40 view gives the rect 1,1,199,39.
            val borderHalfWidth = mBorderWidth / 2
            mBgRoundRect.set(
                0f + borderHalfWidth,
                0f + borderHalfWidth,
                width - borderHalfWidth,
                height - borderHalfWidth
            )
            mBgPath.addRoundRect(mBgRoundRect, mRadius, mRadius, Path.Direction.CCW)
            // Pixel width of the fill: on a 250px view, 30 gives 75.0, which toInt truncates when
            // the region is set.
            val progress: Float = width / 100f * mProgress
            mProgressRegion.set(0, 0, progress.toInt(), height)
            // Because the clip comes from the rounded path, the left end of the fill follows the
            // corner radius instead of having square corners.
            mProgressRegion.setPath(mBgPath, mProgressRegion)//取选定 Region 的交集
            val regionIterator = RegionIterator(mProgressRegion)
            // A region cannot be drawn directly, so it is split into rectangles that are filled
            // one by one.
            while (regionIterator.next(mTempRect)) {
                canvas.drawRect(mTempRect, mPaint)
            }
            // 绘制边框
            mPaint.run {
                style = Paint.Style.STROKE
                strokeWidth = mBorderWidth
                color = mBorderColor
                canvas.drawPath(mBgPath, this)
            }
            // Fill style is restored so that drawText renders solid glyphs rather than outlines.
            mPaint.style = Paint.Style.FILL
        }
        // 绘制文字
        mPaint.color = mTextColor
        val fontMetrics = mPaint.fontMetrics//获取文字的高度
        // This offset moves the baseline so that the midpoint of top..bottom lands on height/2;
        // with top -11 and bottom 3 it is -3 + 7 = 4.
        val baseLineY = -fontMetrics.bottom  + (fontMetrics.bottom - fontMetrics.top) / 2
        val baseLineX = dp2px(mLeftLength)
        canvas.drawText(
            mText,
            baseLineX,
            height / 2.toFloat() + baseLineY,
            mPaint
        )

    }
}
