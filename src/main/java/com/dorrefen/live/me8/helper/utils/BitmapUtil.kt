/*
 * Loads bitmaps in two ways. One method flattens a transparent bitmap onto white. Two others
 * decode an image from a resource or a file path at a reduced size. Both decoders reuse one
 * BitmapFactory.Options object in two passes: first they read only the bounds, then they pick a
 * power-of-two sample size and decode for real.
 */
package com.dorrefen.live.me8.helper.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.dorrefen.live.me8.helper.App

object BitmapUtil {

    /**
     * 给透明背景的bitmap添加纯色背景
     */
    fun getBitmapByBg(bitmap: Bitmap): Bitmap {
        //创建背景
        val target = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(target)
        //设置背景颜色
        canvas.drawColor(Color.WHITE)
        //创建画笔
        val paint = Paint()
        //将原图绘制上去，左上角0,0
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return target
    }

    fun getBitmapByResource(resourceId: Int, widgetWidth: Int, widgetHeight: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        //inJustDecodeBounds = true后解码图片只是让我们获取图片的尺寸，但是我们实际还没有读取图片内容。
        BitmapFactory.decodeResource(App.mInstance.resources, resourceId, options)
        val bitmapWidth = options.outWidth
        val bitmapHeight = options.outHeight
        //计算出将图片加载到内存需要的大小，这是一个缩小比例，后面解析图片的时候会按比例缩小加载。
        var scaleSize = 1
        // Doubles the divisor until both integer-divided sides fit, e.g. 4000x3000 into 1080x1920:
        // 4000/2=2000 is still too wide, 4000/4=1000 fits, so the sample size is 4.
        while (bitmapWidth / scaleSize > widgetWidth || bitmapHeight / scaleSize > widgetHeight) {
            scaleSize *= 2
        }
        //设置参数，把原图的对应比例加载进内存
        options.inJustDecodeBounds = false
        //inSampleSize表示缩略图大小为原始图片大小的几分之一。如：若该值为3，则取出的缩略图的宽和高都是原始图片的1/3，图片大小为原始大小的1/9。
        options.inSampleSize = scaleSize
        options.inPreferredConfig = Bitmap.Config.ARGB_8888 //优先保证质量，默认是RGB，没有透明度信息。
        //解析bitmap
        return BitmapFactory.decodeResource(App.mInstance.resources, resourceId, options)
    }

    fun getBitmapByFile(path: String, widgetWidth: Int, widgetHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        //inJustDecodeBounds = true后解码图片只是让我们获取图片的尺寸，但是我们实际还没有读取图片内容。
        BitmapFactory.decodeFile(path, options)
        val bitmapWidth = options.outWidth
        val bitmapHeight = options.outHeight
        //计算出将图片加载到内存需要的大小，这是一个缩小比例，后面解析图片的时候会按比例缩小加载。
        var scaleSize = 1
        while (bitmapWidth / scaleSize > widgetWidth || bitmapHeight / scaleSize > widgetHeight) {
            scaleSize *= 2
        }
        //设置参数，把原图的对应比例加载进内存
        options.inJustDecodeBounds = false
        //inSampleSize表示缩略图大小为原始图片大小的几分之一。如：若该值为3，则取出的缩略图的宽和高都是原始图片的1/3，图片大小为原始大小的1/9。
        options.inSampleSize = scaleSize
        options.inPreferredConfig = Bitmap.Config.ARGB_8888 //优先保证质量，默认是RGB，没有透明度信息。
        //解析bitmap
        return BitmapFactory.decodeFile(path, options)
    }

}
