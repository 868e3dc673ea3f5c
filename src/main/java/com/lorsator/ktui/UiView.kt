/*
 * Holds the properties of one ui_ builder node and turns them into a real view. createView makes a
 * KtView, initUI applies the view-level properties, and addToParent builds layout params that
 * match the parent's type and then adds the view. Subclasses can override createView or initUI to
 * make other view kinds while reusing these steps. RelativeLayout rules name siblings by ui id and
 * are resolved through KtUi.getId.
 */
package com.lorsator.ktui

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.flexbox.FlexboxLayout
import com.lorsator.ktui.util.KtCornerProvider
import com.lorsator.ktui.util.UiShape

/**
 * Base of the ui_ builders: the common view and layout properties. Sizes typed Any are dp numbers,
 * pixel strings, or -1 / -2 for MATCH_PARENT / WRAP_CONTENT. A side margin or padding wins over the
 * H/V one, which wins over the all-sides one.
 */
open class UiView(var id: String? = null) {
    open var width: Any? = null
    open var height: Any? = null
    var weight: Number? = null
    var maxWidth: Any? = null
    var maxHeight: Any? = null
    var minHeight: Any? = null

    var margin: Any? = null
    var marginH: Any? = null
    var marginV: Any? = null
    var marginLeft: Any? = null
    var marginTop: Any? = null
    var marginRight: Any? = null
    var marginBottom: Any? = null

    var padding: Any? = null
    var paddingH: Any? = null
    var paddingV: Any? = null
    var paddingLeft: Any? = null
    var paddingTop: Any? = null
    var paddingRight: Any? = null
    var paddingBottom: Any? = null

    var layoutGravity: Int? = null

    /** UiShape, colour Int, http/file url, "/" path, "#color", "ripple", "rippleCircle", "rippleWhite" or a mipmap name. */
    open var bg: Any? = null
    var bgRes: Int? = null
    var corner: Any? = null
    var cornerDirect: String? = null
    var isAlphaClick: Boolean? = null
    var visible: Boolean? = null
    var alpha: Double? = null
    var scaleY: Double? = null
    var pivotY: Double? = null

    // RelativeLayout rules, naming sibling ui ids
    var below: String? = null
    var alignTop: String? = null
    var alignBottom: String? = null
    var alignRight: String? = null
    var centerHorizontal: Boolean? = null

    // GridLayout
    var layoutColumnWeight: Double? = null

    private var onClick: ((View) -> Unit)? = null
    private var onCreated: ((View) -> Unit)? = null

    fun onClick(onClick: (View) -> Unit) {
        this.onClick = onClick
    }

    /** Called with the view once createView has added it to its parent. */
    open fun onCreateView(onCreateView: (view: View) -> Unit) {
        setOnCreateView(onCreateView)
    }

    fun setOnCreateView(onCreateView: (view: View) -> Unit) {
        this.onCreated = onCreateView
    }

    /**
     * Strings are raw pixels. Only the Int values -1 and -2 pass through unchanged. Every other
     * number is dp, rounded: 10 at density 2.75 gives 27.5 + 0.5, which is 28. A non-numeric
     * string throws NumberFormatException.
     */
    private fun dimen(v: Any): Int = when {
        v is String -> v.toInt()
        v == -1 || v == -2 -> v as Int
        else -> (v.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
    }

    /**
     * Order matters. initUI registers the id and styles the view before addToParent, so the
     * onCreated callback sees a styled view that is already in its parent.
     */
    open fun createView(context: Context, parent: ViewGroup? = null): View {
        val view = KtView(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }

    /**
     * Applies the properties that belong to the view itself; the layout ones are applied by
     * addToParent.
     */
    open fun initUI(context: Context, view: View) {
        id?.let { KtUi.addId(it, view) }
        bg?.let { setBg(view, it) }
        bgRes?.let { view.setBackgroundResource(it) }
        // cornerDirect is a ktDirects name such as "top"; when it is null, all corners are
        // rounded.
        corner?.let { view.outlineProvider = KtCornerProvider(dimen(it), cornerDirect ?: ktDirects[4], view) }
        // Only KtView has isAlphaClick; other view types ignore the flag.
        if (view is KtView) isAlphaClick?.let { view.isAlphaClick = it }
        // Set after the background, which may bring its own padding; unset sides keep the view's.
        view.setPadding(
            (paddingLeft ?: paddingH ?: padding)?.let { dimen(it) } ?: view.paddingLeft,
            (paddingTop ?: paddingV ?: padding)?.let { dimen(it) } ?: view.paddingTop,
            (paddingRight ?: paddingH ?: padding)?.let { dimen(it) } ?: view.paddingRight,
            (paddingBottom ?: paddingV ?: padding)?.let { dimen(it) } ?: view.paddingBottom
        )
        // For example, padding 8 with paddingLeft 4 gives 4 dp on the left and 8 dp on the other
        // three sides.
        minHeight?.let { view.minimumHeight = dimen(it) }
        when (view) {
            is TextView -> {
                maxWidth?.let { view.maxWidth = dimen(it) }
                maxHeight?.let { view.maxHeight = dimen(it) }
            }
            is ImageView -> {
                maxWidth?.let { view.maxWidth = dimen(it) }
                maxHeight?.let { view.maxHeight = dimen(it) }
            }
        }
        // false gives GONE rather than INVISIBLE, so the hidden view takes no space.
        visible?.let { view.visibility = if (it) View.VISIBLE else View.GONE }
        alpha?.let { view.alpha = it.toFloat() }
        scaleY?.let { view.scaleY = it.toFloat() }
        pivotY?.let { view.pivotY = it.toFloat() }
        // setOnClickListener also makes the view clickable.
        onClick?.let { on -> view.setOnClickListener { on(it) } }
    }

    /**
     * String forms are tested in order. http, file and "/" backgrounds load asynchronously, so
     * they appear later. An unknown mipmap name resolves to id 0, which clears the background.
     */
    private fun setBg(view: View, bg: Any) {
        when (bg) {
            is UiShape -> view.background = bg.createDrawable()
            is Int -> view.setBackgroundColor(bg)
            else -> {
                val s = bg.toString()
                when {
                    s.startsWith("http") || s.startsWith("file:") -> view.bgUrl(s)
                    // A "/" path is prefixed with KtUi.baseUrl and then loads like an http url.
                    s.startsWith("/") -> view.bgUrl(KtUi.baseUrl + s)
                    s.startsWith("#") -> view.setBackgroundColor(try {
                        Color.parseColor(s)
                    } catch (e: Exception) {
                        // A colour string that cannot be parsed falls back to transparent.
                        Color.TRANSPARENT
                    })
                    s == "ripple" -> view.setBgRipple()
                    s == "rippleCircle" -> view.setBgCircleRipple()
                    s == "rippleWhite" -> view.setBackgroundResource(R.drawable.kt_ripple_item_bg)
                    else -> try {
                        view.setBackgroundResource(view.context.resources.getIdentifier(s, "mipmap", view.context.packageName))
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Builds layout params of the parent's kind from the size, margin, gravity, weight and rule
     * properties, then adds the view to parent (or only sets them when there is no parent).
     */
    fun addToParent(parent: ViewGroup?, view: View) {
        // An unset width or height defaults to WRAP_CONTENT.
        val w = width?.let { dimen(it) } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val h = height?.let { dimen(it) } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        // Each branch builds the parent's own params class so that its gravity, weight or rule
        // fields are honoured. Any other parent gets plain margin params.
        val lp: ViewGroup.MarginLayoutParams = when (parent) {
            is LinearLayout -> LinearLayout.LayoutParams(w, h, weight?.toFloat() ?: 0f).also { p ->
                layoutGravity?.let { p.gravity = it }
            }
            is FrameLayout -> FrameLayout.LayoutParams(w, h).also { p ->
                layoutGravity?.let { p.gravity = it }
            }
            is RelativeLayout -> RelativeLayout.LayoutParams(w, h).also { p ->
                below?.let { p.addRule(RelativeLayout.BELOW, KtUi.getId(it)) }
                // Each rule names a sibling by ui id, which KtUi.getId turns into that sibling's
                // view id.
                alignTop?.let { p.addRule(RelativeLayout.ALIGN_TOP, KtUi.getId(it)) }
                alignBottom?.let { p.addRule(RelativeLayout.ALIGN_BOTTOM, KtUi.getId(it)) }
                alignRight?.let { p.addRule(RelativeLayout.ALIGN_RIGHT, KtUi.getId(it)) }
                if (centerHorizontal == true) p.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            is GridLayout -> GridLayout.LayoutParams().also { p ->
                p.width = w
                p.height = h
                // A column spec with an UNDEFINED start and a weight gives the cell a column
                // weight for sharing spare width.
                layoutColumnWeight?.let { p.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, it.toFloat()) }
                layoutGravity?.let { p.setGravity(it) }
            }
            is FlexboxLayout -> FlexboxLayout.LayoutParams(w, h)
            is DrawerLayout -> DrawerLayout.LayoutParams(w, h, layoutGravity ?: Gravity.NO_GRAVITY)
            else -> ViewGroup.MarginLayoutParams(w, h)
        }
        // Unset margins become 0, unlike padding, which keeps the view's own values. For example,
        // margin 12 with marginV 4 gives 12 dp left and right and 4 dp top and bottom.
        lp.setMargins(
            (marginLeft ?: marginH ?: margin)?.let { dimen(it) } ?: 0,
            (marginTop ?: marginV ?: margin)?.let { dimen(it) } ?: 0,
            (marginRight ?: marginH ?: margin)?.let { dimen(it) } ?: 0,
            (marginBottom ?: marginV ?: margin)?.let { dimen(it) } ?: 0
        )
        if (parent != null) {
            parent.addView(view, lp)
        } else {
            // With no parent the params are only stored, for a root view that the caller attaches.
            view.layoutParams = lp
        }
        // This runs after addView, so the callback can read the view's parent and layout params.
        onCreated?.invoke(view)
    }
}
