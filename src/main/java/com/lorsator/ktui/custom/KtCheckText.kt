/*
 * Text view with a check image that follows a checked flag and an enabled flag. A click toggles
 * the checked state only while isEnable is true, and any exception thrown there is logged, not
 * rethrown. Setting either flag calls notifyCheck, which picks one of three image and color pairs
 * and refreshes the image; setting isChecked also fires onCheck. XML attributes can override the
 * images, colors, image size and padding, corner outline, alpha click and both flags, and the
 * flags are applied last so the first refresh sees the other attribute values.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.R
import com.lorsator.ktui.getKtDirects
import com.lorsator.ktui.ktPx
import com.lorsator.ktui.util.KtColor
import com.lorsator.ktui.util.KtCornerProvider

/**
 * 可选中文本
 */
open class KtCheckText : KtTextView {

    /**
     * Receives the new checked value after the image has already been refreshed.
     */
    internal var onCheck: ((Boolean) -> Unit)? = null

    /**
     * The images are typed Any: a String by default, or an Int resource id when set from XML, and
     * setNowImage branches on that type.
     */
    internal var checkImage0: Any = "kt_icon_check_0"

    internal var checkImage1: Any = "kt_icon_check_1"

    internal var checkImage2: Any = "kt_icon_check_2"

    /**
     * Colors pair with images by index: 0 for unchecked, 1 for checked and enabled, 2 for checked
     * and disabled.
     */
    internal var checkColor0: Int = KtColor.textLight
    internal var checkColor1: Int = KtColor.main
    internal var checkColor2: Int = KtColor.gray


    /**
     * With no attributes, initXML only installs the click listener, and the image is not refreshed
     * until a flag is assigned.
     */
    constructor(context: Context) : super(context) {
        initXML(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtCheckText))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtCheckText, defStyleAttr, 0))
    }


    private fun initXML(typedArray: TypedArray?) {
        setOnClickListener {
            try {
                if (isEnable) {
                    toggle()
                }
            } catch (e: Exception) {
                Log.e("KtUiRuntime", "$e")
            }
        }
        typedArray?.run {
            if (hasValue(R.styleable.KtCheckText_kt_corner)) {
                val corner = getDimensionOrThrow(R.styleable.KtCheckText_kt_corner).toInt()
                // The direction index defaults to 4 when kt_cornerDirect is absent.
                val cornerDirect = getKtDirects()[getInt(R.styleable.KtCheckText_kt_cornerDirect, 4)]
                outlineProvider = KtCornerProvider(corner, cornerDirect, this@KtCheckText)

            }
            if (hasValue(R.styleable.KtCheckText_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtCheckText_kt_isAlphaClick)
            }

            if (hasValue(R.styleable.KtCheckText_kt_check_image0)) {
                checkImage0 = getResourceIdOrThrow(R.styleable.KtCheckText_kt_check_image0)
            }
            if (hasValue(R.styleable.KtCheckText_kt_check_image1)) {
                checkImage1 = getResourceIdOrThrow(R.styleable.KtCheckText_kt_check_image1)
            }
            if (hasValue(R.styleable.KtCheckText_kt_check_image2)) {
                checkImage2 = getResourceIdOrThrow(R.styleable.KtCheckText_kt_check_image2)
            }
            if (hasValue(R.styleable.KtCheckText_kt_check_color0)) {
                checkColor0 = getColorOrThrow(R.styleable.KtCheckText_kt_check_color0)
            }
            if (hasValue(R.styleable.KtCheckText_kt_check_color1)) {
                checkColor1 = getColorOrThrow(R.styleable.KtCheckText_kt_check_color1)
            }
            if (hasValue(R.styleable.KtCheckText_kt_check_color2)) {
                checkColor2 = getColorOrThrow(R.styleable.KtCheckText_kt_check_color2)
            }

            // The image sizes are always assigned when attributes exist, falling back to ktPx of
            // 1, 15, 15 and 6.
            imageTop = getDimensionPixelOffset(R.styleable.KtCheckText_kt_imageTop, ktPx(1.0))
            imageWidth = getDimensionPixelOffset(R.styleable.KtCheckText_kt_imageWidth, ktPx(15.0))
            imageHeight =
                getDimensionPixelOffset(R.styleable.KtCheckText_kt_imageHeight, ktPx(15.0))
            imagePadding =
                getDimensionPixelOffset(R.styleable.KtCheckText_kt_imagePadding, ktPx(6.0))


            // isEnable is set before isChecked so the refresh triggered by isChecked uses the
            // final enabled state.
            if (hasValue(R.styleable.KtCheckText_kt_isEnable)) {
                isEnable = getBooleanOrThrow(R.styleable.KtCheckText_kt_isEnable)
            }

            // Always assigned, even to false, so notifyCheck runs once and the initial image is
            // shown.
            isChecked = getBoolean(R.styleable.KtCheckText_kt_isChecked, false)

            // Recycled only after every attribute has been read.
            recycle()
        }
    }

    /**
     * Assigning the same value still refreshes the image and calls onCheck again.
     */
    var isChecked = false
        set(value) {
            field = value
            notifyCheck()
            onCheck?.invoke(isChecked)
        }

    fun toggle() {
        isChecked = !isChecked
    }

    /**
     * Changing this only refreshes the image and never calls onCheck.
     */
    var isEnable = true
        set(value) {
            field = value
            notifyCheck()
        }

    /**
     * Example: isEnable false and isChecked true gives image2 with color2, while an unchecked view
     * uses image0 with color0 whatever isEnable is.
     */
    fun notifyCheck() {
        /*判断状态*/
        if (isEnable) {
            if (isChecked) {
                /* 选中 */
                setNowImage(checkImage1)
                setImageColor(checkColor1)
            } else {
                /*没选中*/
                setNowImage(checkImage0)
                setImageColor(checkColor0)
            }
        } else {
            if (isChecked) {
                setNowImage(checkImage2)
                setImageColor(checkColor2)
            } else {
                setNowImage(checkImage0)
                setImageColor(checkColor0)
            }
        }
        notifyImage()
    }

    /**
     * Only one source is kept, the resource id or the image value, and the other is cleared before
     * notifyImage runs.
     */
    private fun setNowImage(img: Any) {
        if (img is Int) {
            setImageRes(img)
            image = null
        } else {
            image = img
            setImageRes(null)
        }
    }

    fun setOnCheck(onCheck: (Boolean) -> Unit) {
        this.onCheck = onCheck
    }

}
