/*
 * Overlays grading marks on a worksheet image and turns taps on wrong answers into selections. A
 * caller sets the picture with setSrcImg, which for a Bitmap also records its pixel size, and the
 * marked items with setImgInfo. onDraw then works out the horizontal offset of the height-fitted
 * image and draws a check icon or a stretched error image at each item's box. handleItemTouch
 * relies on that offset from the last draw and on the caller's Matrix to hit-test taps against the
 * boxes of wrong items.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views

import app.scanner.util.DisplayUtils
import app.doclist.actions.WorkCheckLoader
import com.orhanobut.logger.Logger
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WorkCheckBean
import com.yalantis.ucrop.R
import java.io.File
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Each constructor runs initView after the superclass is built, so the vibrator, paint and icons
 * exist before any draw or touch.
 */
class WorkCheckView : androidx.appcompat.widget.AppCompatImageView {


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    private lateinit var paint: Paint
    private var rightBitmap: Bitmap?=null
    private var errorBitmap: Bitmap?=null
    private var items: List<WorkCheckBean>?=null
    private var imgWidth=0f
    private var imgHeight=0f
    private var itemClickListener: OnItemClickListener?=null
    private var parentWidth: Int = 0//父容器宽
    private var parentHeight: Int = 0//父容器高
    /**
     * Extra pixels added around an error box: all 20 of the width go to its left side, and the 10
     * of the height are split evenly above and below.
     */
    private var errorPadX = 20
    private var errorPadY = 10
    private var labelText = ""
    /**
     * -1 means no item is selected; otherwise it is the list index passed to showLabel.
     */
    private var selectedIndex = -1//选中的index

    private var screenWidth: Int = 0
    private lateinit var vibrator: Vibrator//震动
    private var leftWidth: Int = 0 //图片左边部分
    /**
     * After handleItemTouch runs, this points at the caller's array, so mapX and mapY overwrite
     * the caller's values.
     */
    private var matrixValues = FloatArray(9)

    /**
     * Only ACTION_UP acts. Only items whose item is "NO" can be hit, and the first box containing
     * the tap ends the search, so overlapping boxes resolve to the lower index.
     */
    fun handleItemTouch(event: MotionEvent?, matrixValues: FloatArray, matrix: Matrix) {
        this.matrixValues = matrixValues
        if (event == null)
            return
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                event.x
                event.y
            }
            MotionEvent.ACTION_UP -> {
                Log.d("--------", "------------------------------------")
                val x = event.x
                val y = event.y
                items?.let { items ->
                    if (items.isEmpty())
                        return
                    items.forEachIndexed { index, workCheckBean ->

                        if (workCheckBean.item != "NO")
                            return@forEachIndexed
                        val x = event.x
                        val y = event.y

                        //最新比例
                        val wb = getWb()
                        val hb = getHb()

                        // getWb is only used as a guard: it is 0 when no image width was recorded,
                        // and then every item is skipped.
                        if (!(wb > 0 && hb > 0))
                            return@forEachIndexed
                        //图片
                        val coord = workCheckBean.itemCoord
                            ?: return@forEachIndexed
                        val left = coord.x
                        val top = coord.y
                        val right = left + coord.width
                        val bottom = top + coord.height


                        // Boxes are in image pixels. leftWidth shifts them to view x, and the
                        // matrix then maps them to touch coordinates. For example, with x=100,
                        // leftWidth=60, scale 2 and translation 10, the left edge becomes 330.
                        val leftX = mapX(left + leftWidth, matrix)
                        val rightX = mapX(right + leftWidth, matrix)
                        val topY = mapY(top, matrix)
                        val bottomY = mapY(bottom, matrix)


                        //根据坐标找到对应错误项的下标
                        //在范围内
                        if (x in leftX..rightX && y >= topY && y <= bottomY) {
                            // The listener must be a WorkCheckLoader.ItemClickHandler, or this
                            // cast throws.
                            itemClickListener?.let {
                                //显示位置
                                workCheckBean.aPos = index
                                (it as WorkCheckLoader.ItemClickHandler).outer.activity.currentIndex = index
                                // Marks the item and shows it through the listener's activity,
                                // then vibrates. Returning here stops the loop over later items.
                                it.outer.activity.showErrorItem(workCheckBean)
                                vibrator.vibrate(vibratorTime)
                                return
                            }
                            // A hit with no listener set still ends the search without doing
                            // anything.
                            return
                        }
                    }
                }
            }

        }

    }

    /**
     * Pulse length in milliseconds, used both for a tap hit and for showLabel.
     */
    private val vibratorTime = 50L

    fun initView(context: Context) {

        // The icon bitmaps are decoded once here and are scaled again on every draw.
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        foregroundGravity = Gravity.TOP
        //获得屏幕宽度
        screenWidth = resources.displayMetrics.widthPixels
        //画笔
        paint = Paint()
        paint.color = resources.getColor(R.color.colorPrimary)
        paint.strokeWidth = 2f//线宽
        //对号
        rightBitmap = BitmapFactory.decodeResource(resources, R.mipmap.iv_right)
        //错误
        errorBitmap = BitmapFactory.decodeResource(resources, R.mipmap.iv_work_check_error)

    }


    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }


    /**
     * 更换背景
     */
    fun setSrcImg(resId: Int) {
        // 0 is not a valid resource id, so it leaves the current image in place.
        if (resId != 0)
            this.setImageResource(resId)
    }

    /**
     * 更换背景
     */
    fun setSrcImg(path: String) {
        // Unlike the Bitmap overload, this keeps the earlier imgWidth and imgHeight, which onDraw
        // and getWb still use.
        this.setImageURI(Uri.fromFile(File(path)))
    }

    /**
     * 更换背景
     */
    fun setSrcImg(resId: Bitmap) {
        // Stores the bitmap's size so that onDraw can find leftWidth and getWb can find the width
        // ratio.
        this.setImageBitmap(resId)
        imgWidth = resId.width.toFloat()
        imgHeight = resId.height.toFloat()
        Logger.d("width: $imgWidth")
        Logger.d("screenWidth: $screenWidth")
        Logger.d("mHeight: $imgHeight")
        Logger.d("leftWidth: $leftWidth")
    }


    fun setImgInfo(data: List<WorkCheckBean>) {
        // The list is kept by reference, and each draw or tap reads its current contents.
        this.items = data
        requestLayout()
    }

    /**
     * The label is only drawn when the item at position is a "NO" item.
     */
    fun showLabel(name: String, position: Int) {
        vibrator.vibrate(vibratorTime)
        labelText = name
        selectedIndex = position
        requestLayout()
        invalidate()

    }


    /**
     * 获得父容器宽高
     */
    private fun getParentWH() {
        // The parent must be a ViewGroup, or this cast throws.
        val parentViewGroup = parent as ViewGroup
        parentWidth = parentViewGroup.width
        parentHeight = parentViewGroup.height
        Logger.d("mParentWidth: $parentWidth")
        Logger.d("mParentHeight: $parentHeight")
        Logger.d("img width: ${this.width}")
    }


    /**
     * 计算x坐标倍率整理：保留两位
     */
    private fun getWb(): Float {
        // Ratio of image width to screen width, rounded half-up to two places. Formatting with the
        // US locale gives a dot decimal that toFloat can parse. For example, 1620/1080 = 1.5 gives
        // "1.50" and then 1.5. The result is 0 when no items are set.
        var wb = 0f
        items?.let {
            val a = imgWidth.toDouble() / screenWidth
            val b = BigDecimal(a)
            val total = b.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
            wb = df.format(total).toFloat()

        }
        return wb
    }

    /**
     * Returns 0 when no items are set.
     */
    private fun getHb(): Float {
        var hb = 0f
        items?.let {
            hb = (imgHeight / imgHeight)
        }
        return hb
    }

    /**
     * Uses only the scale and translation entries, so any skew or rotation in the matrix is
     * ignored.
     */
    fun mapX(x: Float, matrix: Matrix): Float {
        matrix.getValues(matrixValues)
        val sx = matrixValues[Matrix.MSCALE_X]
        val tx = matrixValues[Matrix.MTRANS_X]
        return sx * x + 1 * tx
    }

    fun mapY(y: Float, matrix: Matrix): Float {
        matrix.getValues(matrixValues)
        val sy = matrixValues[Matrix.MSCALE_Y]
        val ty = matrixValues[Matrix.MTRANS_Y]
        return sy * y + 1 * ty
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        Logger.d("img width: ${this.width}")
        Logger.d("img height: ${this.height}")
        getParentWH()
        // Horizontal margin of the image scaled to the view's height and centered. For example, a
        // 1080x1920 view with a 1000x2000 image scales the image to 960 wide, so the margin is
        // (1080-960)/2 = 60.
        leftWidth = ((this.width.toFloat() - imgWidth * this.height.toFloat() / imgHeight) / 2f).toInt()
        Logger.d("img leftWidth: $leftWidth")
        super.onDraw(canvas)
        items?.let {
            if (it.isEmpty())
                return
            // Items without coordinates are skipped. Overlays are drawn after super.onDraw, so
            // they sit on top of the image.
            it.forEachIndexed { i, workCheckBean ->
                val coord = workCheckBean.itemCoord ?: return@forEachIndexed
                getWb()
                getHb()

                //正确
                if (workCheckBean.item != "NO") {
                    paint.style = Paint.Style.FILL
                    // A translucent 30x30 check is placed just past the right edge of the box,
                    // top-aligned.
                    paint.alpha = 100//透明度
                    canvas?.let {
                        //图片
                        val rightImage = DisplayUtils.scaleBitmap(rightBitmap!!, 30f, 30f)
                        val left = (coord.x.toFloat() + coord.width + leftWidth)
                        val top = (coord.y)
                        it.drawBitmap(rightImage, left, top, paint)
                    }
                } else
                //错误
                {
                    paint.style = Paint.Style.FILL
                    paint.alpha = 255//透明度
                    // Setting the color also resets the alpha to 255. The color set here and below
                    // carries over to the next item, since the correct branch never resets it.
                    paint.color = Color.RED
                    canvas?.let {

                        //图片
                        val errorImage = DisplayUtils.scaleBitmap(errorBitmap, coord.width + errorPadX, coord.height + errorPadY)
                        // With x=100 and width=50, the error image spans 80 to 150 horizontally
                        // and from y-5 to y+height+5 vertically.
                        val left = (coord.x.toFloat() + leftWidth - errorPadX)
                        val top = (coord.y.toFloat() - errorPadY / 2)
                        it.drawBitmap(errorImage, left, top, paint)
                    }

                    //选中
                    paint.color = resources.getColor(R.color.colorPrimary)
                    // The marker is a 20-pixel-radius dot centered 20 pixels above the box top,
                    // with the label text drawn 10 pixels above the top in black.
                    if (selectedIndex != -1 && selectedIndex == i) {
                        //小圆点
                        canvas?.let {
                            val left = (coord.x.toFloat() + coord.width / 2f + leftWidth)
                            val top = (coord.y - 20)
                            it.drawCircle(left, top, 20f, paint)
                        }
                        //字
                        paint.color = resources.getColor(R.color.black)
                        paint.textSize = 20f
                        canvas?.let {
                            val left = (coord.x.toFloat() + coord.width / 2f + leftWidth - 5)
                            val top = (coord.y - 10)
                            it.drawText(labelText, left, top, paint)
                        }
                    }
                }

            }
        }

    }


    /**
     * 列表选中回调
     */
    interface OnItemClickListener
}
