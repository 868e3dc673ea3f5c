/*
 * Shows an image that follows two flags, checked and enabled, and toggles on click. The state
 * lives in private backing fields that are exposed read-only. setChecked and setEnable write those
 * fields and then call notifyCheck, which chooses one of three image sources and passes it to
 * setNowImage. setChecked also reports to onCheck unless setIgnoreCheck has raised ignoreOnCheck
 * for the length of the call.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.R
import com.lorsator.ktui.getUrlDrawable
import com.lorsator.ktui.ktDirects
import com.lorsator.ktui.util.KtCornerProvider
import com.lorsator.ktui.util.UiShape

/**
 * 二态图
 */
open class KtToggleImage : KtImageView {

    val isChecked
        get() = isChecked_
    val isEnable
        get() = isEnable_

    private var isChecked_ = false
    private var isEnable_ = true
    internal var onCheck: ((Boolean) -> Unit)? = null
    /**
     * Sources for three cases: unchecked, checked while enabled, and checked while disabled. XML
     * stores resource ids here.
     */
    internal var checkImage0: Any? = null
    internal var checkImage1: Any? = null
    internal var checkImage2: Any? = null

    private var ignoreOnCheck = false


    constructor(context: Context) : super(context) {
        initXML(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtToggleImage))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtToggleImage, defStyleAttr, 0))
    }
    /**
     * 初始化 XML
     */
    private fun initXML(typedArray: TypedArray?) {
        // Clicks toggle only while enabled, and this listener is set even for views built in code
        // without attributes.
        setOnClickListener {
            if (isEnable) toggle()
        }
        typedArray?.run {
            if (hasValue(R.styleable.KtToggleImage_kt_corner)) {
                val corner = getDimensionOrThrow(R.styleable.KtToggleImage_kt_corner).toInt()
                // ktDirects is indexed by kt_cornerDirect, and index 4 is used when the attribute
                // is missing.
                val direct = ktDirects[getInt(R.styleable.KtToggleImage_kt_cornerDirect, 4)]
                outlineProvider = KtCornerProvider(corner, direct, this@KtToggleImage)
            }
            if (hasValue(R.styleable.KtToggleImage_kt_isAlphaClick)) {
                isAlphaClick = getBooleanOrThrow(R.styleable.KtToggleImage_kt_isAlphaClick)
            }

            // The images are read before the enabled and checked state below, because those
            // setters call notifyCheck, which would otherwise clear the image.
            if (hasValue(R.styleable.KtToggleImage_kt_check_image0)) {
                checkImage0 = getResourceIdOrThrow(R.styleable.KtToggleImage_kt_check_image0)
            }
            if (hasValue(R.styleable.KtToggleImage_kt_check_image1)) {
                checkImage1 = getResourceIdOrThrow(R.styleable.KtToggleImage_kt_check_image1)
            }
            if (hasValue(R.styleable.KtToggleImage_kt_check_image2)) {
                checkImage2 = getResourceIdOrThrow(R.styleable.KtToggleImage_kt_check_image2)
            }

            if (hasValue(R.styleable.KtToggleImage_kt_isEnable)) {
                setEnable(getBooleanOrThrow(R.styleable.KtToggleImage_kt_isEnable))
            }
            // Always runs when attributes exist, with false as the default, so the first image is
            // set. onCheck is still null during construction, so no listener is called.
            setChecked(getBoolean(R.styleable.KtToggleImage_kt_isChecked, false))

            recycle()
        }
    }



    fun toggle(){
        setChecked(!isChecked)
    }

    /**
     * Unchecked always shows checkImage0. Checked shows checkImage1 when enabled and checkImage2
     * when disabled.
     */
    fun notifyCheck() {
        if (isEnable) {
            when {
                isChecked -> setNowImage(checkImage1)
                else -> setNowImage(checkImage0)
            }
        } else {
            when {
                isChecked -> setNowImage(checkImage2)
                else -> setNowImage(checkImage0)
            }
        }
    }

    private fun setNowImage(img: Any?) {
        // An Int is a resource id and a UiShape builds a drawable. Null clears the image. Any other
        // value goes to getUrlDrawable as a string.
        when (img) {
            null -> {
                setImageDrawable(null)
            }
            is Int -> {
                setImageResource(img)
            }
            is UiShape -> {
                setImageDrawable(img.createDrawable())
            }
            else -> {
                getUrlDrawable(context, img.toString()) {
                    setImageDrawable(it)
                }

            }
        }
    }

    /**
     * Refreshes the image only and never calls onCheck.
     */
    fun setEnable(value: Boolean) {
        isEnable_ = value
        notifyCheck()
    }

    /**
     * There is no equality check, so the image is set again and onCheck fires even when the value
     * is unchanged.
     */
    fun setChecked(value: Boolean) {
        isChecked_ = value
        notifyCheck()
        if (!ignoreOnCheck) {
            onCheck?.invoke(isChecked_)
        }
    }


    /**
     * Sets the state without onCheck and clears the flag again. Only after that is the optional on
     * callback called with the new value.
     */
    fun setIgnoreCheck(isCheck: Boolean, on: ((Boolean) -> Unit)? = null) {
        ignoreOnCheck = true
        setChecked(isCheck)
        ignoreOnCheck = false
        on?.invoke(isCheck)
    }

    fun setOnCheck(onCheck: (Boolean) -> Unit) {
        this.onCheck = onCheck
    }
}
