/*
 * Builds a title bar view by inflating a bar layout that holds a left image, a title text, a right
 * text and a right image, then applies XML attributes through the same properties callers use at
 * runtime. Most view properties read and write the child views directly and keep no state of their
 * own. The link and system-bar properties keep a backing field and push each new value out to
 * click listeners or window insets controllers. System-bar visibility and appearance go through
 * the compat controller when one is found, and otherwise through the platform controller of the
 * hosting Activity's window. Every constructor assigns the children in initXML before any property
 * can touch them.
 */
package com.lorsator.ktui.custom

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getDrawableOrThrow
import androidx.core.content.res.getIntOrThrow
import androidx.core.content.res.getStringOrThrow
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.lorsator.ktui.KtFrameLayout
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.R
import com.lorsator.ktui.ktPx
import com.lorsator.ktui.setKtDelayClickListener

/**
 * The child views are lateinit with internal setters, so outside the module they can be read but
 * not replaced. Callers reach them directly for customisation that the properties below do not
 * cover.
 */
open class KtTitleView : KtFrameLayout {
    lateinit var bar: FrameLayout
        internal set
    lateinit var imageLeft: ImageView
        internal set
    lateinit var textTitle: TextView
        internal set
    lateinit var textRight: TextView
        internal set
    lateinit var imageRight: ImageView
        internal set

    /**
     * Reassigning layoutParams instead of only mutating them matters: the assignment is what makes
     * the bar request a new layout with the changed height.
     */
    var barHeight: Int
        get() {
            return bar.layoutParams.height
        }
        set(value) {
            val lp = bar.layoutParams
            lp.height = value
            bar.layoutParams = lp
        }

    /**
     * The setter tints both images and colours both texts. The getter reports only the title's
     * colour, so it matches what was set only while no child has been recoloured on its own.
     */
    var color: Int
        get() {
            return textTitle.currentTextColor
        }
        set(value) {
            imageLeft.setColorFilter(value)
            textTitle.setTextColor(value)
            textRight.setTextColor(value)
            imageRight.setColorFilter(value)
        }

    var titleText: CharSequence
        get() {
            return textTitle.text
        }
        set(value) {
            textTitle.text = value
        }

    /**
     * The getter is true only when the title's typeface equals Typeface.DEFAULT_BOLD. A bold face
     * from another family therefore reads as false.
     */
    var titleBold: Boolean
        get() {
            return textTitle.typeface == Typeface.DEFAULT_BOLD
        }
        set(value) {
            textTitle.typeface = if (value) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

    /**
     * The setter takes pixels, matching what getDimension returns in initXML, and the getter
     * returns textSize in pixels. A value read here is therefore in the setter's unit.
     */
    var titleSize: Float
        get() {
            return textTitle.textSize
        }
        set(value) {
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
        }

    var titleGravity: Int
        get() {
            return textTitle.gravity
        }
        set(value) {
            textTitle.gravity = value
        }

    /**
     * The right text and the right image share one slot. Non-empty text shows the text and hides
     * the image. Empty text hides the text but leaves the image hidden, so make imageRight visible
     * yourself if an icon should come back.
     */
    var rightText: CharSequence
        get() {
            return textRight.text
        }
        set(value) {
            textRight.text = value
            if (value.isNotEmpty()) {
                textRight.visibility = View.VISIBLE
                imageRight.visibility = View.GONE
            } else {
                textRight.visibility = View.GONE
            }
        }

    /**
     * Only the right image's width changes. The right text keeps its own width from the layout.
     */
    var rightWidth: Int
        get() {
            return imageRight.layoutParams.width
        }
        set(value) {
            val lp = imageRight.layoutParams
            lp.width = value
            imageRight.layoutParams = lp
        }

    var rightEnable: Boolean
        get() {
            return false
        }
        set(value) {
            // Disabled right views are also dimmed to 0.65 alpha so the state can be seen, and
            // enabling them restores full opacity. Both views change together, whichever one is
            // visible.
            textRight.isEnabled = value
            textRight.alpha = if (value) 1f else 0.65f
            imageRight.isEnabled = value
            imageRight.alpha = if (value) 1f else 0.65f
        }

    var leftWidth: Int
        get() {
            return imageLeft.layoutParams.width
        }
        set(value) {
            val lp = imageLeft.layoutParams
            lp.width = value
            imageLeft.layoutParams = lp
        }

    /**
     * Each assignment replaces the left click listener with a throttled one that passes the
     * context and this link to KtUi.onLink. When onLink is null the tap does nothing. The default
     * back-press action installed in initXML is overwritten as well.
     */
    var leftLink: String = ""
        set(value) {
            field = value
            setDelayLeftListener {
                KtUi.onLink?.invoke(context, value)
            }
        }

    /**
     * Works like leftLink but wires both right views, so the link fires from whichever of them is
     * visible.
     */
    var rightLink: String = ""
        set(value) {
            field = value
            setDelayRightListener {
                KtUi.onLink?.invoke(context, value)
            }
        }

    /**
     * 设置右侧按钮监听器
     * @param onClick (View) -> Unit
     */
    fun setRightListener(onClick: (view: View) -> Unit) {
        // Both right views get the listener because only one of them is visible at a time,
        // depending on rightText and kt_rightSrc.
        textRight.setOnClickListener(onClick)
        imageRight.setOnClickListener(onClick)
    }

    /**
     * 设置延迟1200毫秒右侧按钮监听器
     * @param onClick (View) -> Unit
     */
    fun setDelayRightListener(onClick: (view: View) -> Unit) {
        textRight.setKtDelayClickListener(0L, 1200L, onClick)
        imageRight.setKtDelayClickListener(0L, 1200L, onClick)
    }

    /**
     * 设置左侧按钮监听器
     * @param onClick (View) -> Unit
     */
    fun setLeftListener(onClick: (view: View) -> Unit) {
        // Replaces the default back-press action that initXML installs on the left image.
        imageLeft.setOnClickListener(onClick)
    }

    /**
     * 设置延迟1200毫秒左侧按钮监听器
     * @param onClick (View) -> Unit
     */
    fun setDelayLeftListener(onClick: (view: View) -> Unit) {
        imageLeft.setKtDelayClickListener(0L, 1200L, onClick)
    }

    /**
     * Resolved once, on the first use by a system-bar property. Lazy caches the result even when
     * it is null, so a null here sends every later system-bar call to newWindowController.
     * Swipe-to-show-transient-bars behaviour is set so that hidden bars can still be revealed with
     * a swipe.
     */
    val oldWindowController: WindowInsetsControllerCompat? by lazy {
        val oldInsetsController = ViewCompat.getWindowInsetsController(this)
        oldInsetsController?.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        return@lazy oldInsetsController
    }
    /**
     * Non-null only on API 30 (R) and above. The context is cast to Activity; if that cast throws,
     * lazy caches nothing and tries again on the next access. The setters read this property
     * inside try, so such a failure is logged rather than thrown.
     */
    val newWindowController: WindowInsetsController? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val newInsetsController = (context as Activity).window.insetsController
            newInsetsController?.systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            return@lazy newInsetsController
        } else {
            return@lazy null
        }
    }

    /**
     * The field records only the last requested value and is never read back from the window, so
     * it can disagree with the screen after bars are swiped in. The compat controller is used when
     * present. The platform path runs inside try and logs failures under the KtUiRuntime tag.
     */
    var systemBarsVisible: Boolean = false
        set(value) {
            field = value
            if (oldWindowController != null) {
                if (value) {
                    oldWindowController?.show(WindowInsetsCompat.Type.systemBars())
                } else {
                    oldWindowController?.hide(WindowInsetsCompat.Type.systemBars())
                }
            } else {
                try {
                    if (value) {
                        newWindowController?.show(WindowInsets.Type.systemBars())
                    } else {
                        newWindowController?.hide(WindowInsets.Type.systemBars())
                    }
                } catch (e: Exception) {
                    Log.e("KtUiRuntime", "" + e)
                }
            }
        }

    /**
     * The getter reads the window directly and does not go through a backing field.
     */
    var statusBgColor: Int
        get() {
            return (context as Activity).window.statusBarColor
        }
        set(value) {
            try {
                (context as Activity).window.statusBarColor = value
            } catch (e: Exception) {
            }
        }

    /**
     * When true, the status bar becomes transparent and the layout extends under it. This view
     * then gets a top padding of statusHeight so the bar content sits below the status bar; for
     * example, statusHeight 63 gives padding (0, 63, 0, 0). When false, only LAYOUT_STABLE is kept
     * and the padding is removed, but statusBarColor is left as it is.
     */
    var statusFull: Boolean = false
        set(value) {
            field = value
            try {
                val window = (context as Activity).window
                if (value) {
                    window.statusBarColor = Color.TRANSPARENT
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                    val decorView = window.decorView
                    val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    decorView.systemUiVisibility = option
                } else {
                    val decorView = window.decorView
                    val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    decorView.systemUiVisibility = option
                }
                // Only this outer view's padding changes here. initXML moved any XML padding onto
                // the bar, so this padding is free to carry the status inset.
                setPadding(0, if (value) statusHeight else 0, 0, 0)
            } catch (e: Exception) {
            }
        }

    /**
     * Same dispatch as systemBarsVisible, limited to the status bars type.
     */
    var statusVisible: Boolean = false
        set(value) {
            field = value
            if (oldWindowController != null) {
                if (value) {
                    oldWindowController?.show(WindowInsetsCompat.Type.statusBars())
                } else {
                    oldWindowController?.hide(WindowInsetsCompat.Type.statusBars())
                }
            } else {
                try {
                    if (value) {
                        newWindowController?.show(WindowInsets.Type.statusBars())
                    } else {
                        newWindowController?.hide(WindowInsets.Type.statusBars())
                    }
                } catch (e: Exception) {
                    Log.e("KtUiRuntime", "" + e)
                }
            }
        }

    /**
     * Same dispatch as systemBarsVisible, limited to the caption bar type.
     */
    var captionVisible: Boolean = false
        set(value) {
            field = value
            if (oldWindowController != null) {
                if (value) {
                    oldWindowController?.show(WindowInsetsCompat.Type.captionBar())
                } else {
                    oldWindowController?.hide(WindowInsetsCompat.Type.captionBar())
                }
            } else {
                try {
                    if (value) {
                        newWindowController?.show(WindowInsets.Type.captionBar())
                    } else {
                        newWindowController?.hide(WindowInsets.Type.captionBar())
                    }
                } catch (e: Exception) {
                    Log.e("KtUiRuntime", "" + e)
                }
            }
        }

    /**
     * Same dispatch as systemBarsVisible, limited to the navigation bars type.
     */
    var navigationVisible: Boolean = false
        set(value) {
            field = value
            if (oldWindowController != null) {
                if (value) {
                    oldWindowController?.show(WindowInsetsCompat.Type.navigationBars())
                } else {
                    oldWindowController?.hide(WindowInsetsCompat.Type.navigationBars())
                }
            } else {
                try {
                    if (value) {
                        newWindowController?.show(WindowInsets.Type.navigationBars())
                    } else {
                        newWindowController?.hide(WindowInsets.Type.navigationBars())
                    }
                } catch (e: Exception) {
                    Log.e("KtUiRuntime", "" + e)
                }
            }
        }

    /**
     * Same dispatch as systemBarsVisible, but the type is the IME, so show and hide request the
     * soft keyboard.
     */
    var imeVisible: Boolean = false
        set(value) {
            field = value
            if (oldWindowController != null) {
                if (value) {
                    oldWindowController?.show(WindowInsetsCompat.Type.ime())
                } else {
                    oldWindowController?.hide(WindowInsetsCompat.Type.ime())
                }
            } else {
                try {
                    if (value) {
                        newWindowController?.show(WindowInsets.Type.ime())
                    } else {
                        newWindowController?.hide(WindowInsets.Type.ime())
                    }
                } catch (e: Exception) {
                    Log.e("KtUiRuntime", "" + e)
                }
            }
        }

    /**
     * Both paths map true to clearing the light-status-bar appearance and false to setting it: the
     * compat branch assigns !value. On the platform branch the second argument is the mask, so
     * only that one bit changes, with type 0 clearing it and the flag setting it.
     */
    var statusLight: Boolean = false
        set(value) {
            field = value
            if (oldWindowController != null) {
                oldWindowController?.isAppearanceLightStatusBars = !value
            } else {
                val type = if (value) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                try {
                    newWindowController?.setSystemBarsAppearance(
                        type,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } catch (e: Exception) {
                    Log.e("KtUiRuntime", "" + e)
                }
            }

        }

    /**
     * Mirrors statusLight for the navigation bar: true clears the light-navigation appearance and
     * false sets it, and only that bit is touched on the platform path.
     */
    var navigationLight = false
        set(value) {
            field = value
            if (oldWindowController != null) {
                oldWindowController?.isAppearanceLightNavigationBars = !value
            } else {
                val type = if (value) 0 else WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                try {
                    newWindowController?.setSystemBarsAppearance(
                        type,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                    )
                } catch (e: Exception) {
                    Log.e("KtUiRuntime", "" + e)
                }
            }
        }

    /**
     * Filled once in initXML from the platform status_bar_height dimension. statusFull uses it as
     * the top padding.
     */
    var statusHeight: Int = 0
        private set

    /**
     * The array is null here, so no attribute is applied and barHeight keeps the inflated layout's
     * height rather than the 45 default.
     */
    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The TypedArray obtained here is recycled at the end of initXML.
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtTitleView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtTitleView, defStyleAttr, 0))
    }

    private fun initXML(array: TypedArray? = null) {
        // With a null parent, the layout root's own layout_ attributes are not applied. addView
        // gives the bar this container's default params, which barHeight overrides when attributes
        // are present.
        bar = FrameLayout.inflate(context, R.layout.kt_title_layout, null) as FrameLayout
        addView(bar)
        // These lookups must come after addView, since findViewById on this view only searches
        // children that are already attached.
        imageLeft = findViewById(R.id.imageTitleLeft)
        textTitle = findViewById(R.id.textTitleTitle)
        textRight = findViewById(R.id.textTitleRight)
        imageRight = findViewById(R.id.imageTitleRight)

        // The platform dimension is looked up by name at runtime, and its pixel size is stored for
        // statusFull.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        statusHeight = resources.getDimensionPixelSize(resourceId)

        // By default the left image triggers a back press on the host Activity. setLeftListener,
        // setDelayLeftListener or leftLink replace this action.
        imageLeft.setOnClickListener {
            try {
                (context as Activity).onBackPressed()
            } catch (e: Exception) {
            }
        }

        // Padding given to this view in XML moves onto the bar, and this view's own padding is
        // cleared so that statusFull can use the top padding for the status inset.
        bar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        setPadding(0, 0, 0, 0)
        array?.let { typedArray ->
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_leftVisible)) {
                if (typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_leftVisible)) {
                    imageLeft.visibility = View.VISIBLE
                } else {
                    imageLeft.visibility = View.GONE
                }
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_leftSrc)) {
                imageLeft.setImageDrawable(typedArray.getDrawableOrThrow(R.styleable.KtTitleView_kt_leftSrc))
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_leftLink)) {
                leftLink = typedArray.getStringOrThrow(R.styleable.KtTitleView_kt_leftLink)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_leftWidth)) {
                leftWidth =
                    typedArray.getDimensionOrThrow(R.styleable.KtTitleView_kt_leftWidth).toInt()
            }
            // Unlike the other attributes, barHeight is always assigned when an array exists. It
            // falls back to ktPx of 45 when kt_barHeight is absent.
            barHeight = typedArray.getDimension(
                R.styleable.KtTitleView_kt_barHeight,
                45.0.ktPx()
            ).toInt()
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_barVisible)) {
                if (typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_barVisible)) {
                    bar.visibility = View.VISIBLE
                } else {
                    bar.visibility = View.GONE
                }
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_barBg)) {
                bar.background = typedArray.getDrawableOrThrow(R.styleable.KtTitleView_kt_barBg)
            }
            // Each optional attribute below is applied only when hasValue is true, so the OrThrow
            // getters do not meet a missing value.
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_titleText)) {
                titleText = typedArray.getStringOrThrow(R.styleable.KtTitleView_kt_titleText)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_titleBold)) {
                titleBold = typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_titleBold)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_titleSize)) {
                titleSize = typedArray.getDimensionOrThrow(R.styleable.KtTitleView_kt_titleSize)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_titleGravity)) {
                titleGravity = typedArray.getIntOrThrow(R.styleable.KtTitleView_kt_titleGravity)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_rightText)) {
                // rightText runs before kt_rightSrc. When both are given, the source below wins:
                // the image is shown and the text is hidden.
                rightText = typedArray.getStringOrThrow(R.styleable.KtTitleView_kt_rightText)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_rightWidth)) {
                rightWidth =
                    typedArray.getDimensionOrThrow(R.styleable.KtTitleView_kt_rightWidth).toInt()
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_rightSrc)) {
                textRight.visibility = View.GONE
                imageRight.visibility = View.VISIBLE
                imageRight.setImageDrawable(typedArray.getDrawableOrThrow(R.styleable.KtTitleView_kt_rightSrc))
            }
            // Applied after the text and source so the enabled state and dimming cover whichever
            // right view ended up visible.
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_rightEnable)) {
                rightEnable = typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_rightEnable)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_rightLink)) {
                rightLink = typedArray.getStringOrThrow(R.styleable.KtTitleView_kt_rightLink)
            }
            // Applied after the drawables are set, so the tint covers the images from kt_leftSrc
            // and kt_rightSrc.
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_color)) {
                color = typedArray.getColorOrThrow(R.styleable.KtTitleView_kt_color)
            }
            // statusFull runs before statusBgColor, so an explicit kt_statusBgColor replaces the
            // transparent colour that statusFull sets.
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_statusFull)) {
                statusFull = typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_statusFull)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_statusBgColor)) {
                statusBgColor =
                    typedArray.getColorOrThrow(R.styleable.KtTitleView_kt_statusBgColor)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_statusVisible)) {
                statusVisible =
                    typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_statusVisible)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_captionVisible)) {
                captionVisible =
                    typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_captionVisible)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_navigationVisible)) {
                navigationVisible =
                    typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_navigationVisible)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_imeVisible)) {
                imeVisible =
                    typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_imeVisible)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_statusLight)) {
                statusLight =
                    typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_statusLight)
            }
            if (typedArray.hasValue(R.styleable.KtTitleView_kt_navigationLight)) {
                navigationLight =
                    typedArray.getBooleanOrThrow(R.styleable.KtTitleView_kt_navigationLight)
            }
            // Recycling happens inside let, so it runs only when an array was passed in. The array
            // must not be read after this point.
            typedArray.recycle()
        }

    }

}
