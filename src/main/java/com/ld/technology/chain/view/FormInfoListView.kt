/*
 * Renders a list of form groups as a vertical stack of white rounded cards, each optionally headed
 * by a bold title, with one row per entry laid out according to the entry's type string. Callers
 * pass groups to setData, which clears any previous content, rebuilds the whole tree through the
 * ktui builder blocks and then calls initUI with this view. The only state kept between calls is
 * showLine, read once from XML attributes at construction, which switches every card between
 * divider lines and plain vertical padding. File, text, image and plate entries each get their own
 * row layout, and entries of any other type add nothing.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ld.technology.chain.R
import com.lorsator.camera.LoeCamera
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.ui_Custom
import com.lorsator.ktui.ui_FrameLayout
import com.lorsator.ktui.ui_Image
import com.lorsator.ktui.ui_LinearLayout
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.ui_View
import com.lorsator.ktui.custom.ui_FlexLayout
import com.lorsator.ktui.util.KtColor
import com.lorsator.ktui.util.KtShape
import com.lorsator.ktui.util.ui_Shape
import com.ld.technology.chain.ui.dialog.scalePhotoList
import org.json.JSONObject

class FormInfoListView : KtLinearLayout {

    /**
     * When true, rows inside each card are separated by a line divider inset by 15. When false,
     * the card gets vertical padding of 6 instead. It is set only during construction.
     */
    private var showLine = false

    constructor(context: Context) : super(context) {
        // Built from code without attributes, so showLine keeps its default of false.
        initXML(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Reads the FormInfoListView styleable set from the inflated XML attributes.
        initXML(context.obtainStyledAttributes(attrs, R.styleable.FormInfoListView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Same as the two-argument form, but it also passes the default style attribute, with no
        // default style resource.
        initXML(
            context.obtainStyledAttributes(
                attrs,
                R.styleable.FormInfoListView,
                defStyleAttr,
                0
            )
        )
    }

    /**
     * Reads the first attribute of the styleable set as showLine, falling back to its current
     * value, then recycles the array. A null array leaves showLine untouched.
     */
    private fun initXML(typedArray: TypedArray?) {
        typedArray?.apply {
            showLine = getBoolean(0, showLine)
            recycle()
        }
    }

    fun setData(list: List<FormInfoGroup>) {
        // Spreads the list into the vararg overload so both entry points share one build path.
        setData(*list.toTypedArray())
    }

    /**
     * Each call replaces everything: the view is made visible and all prior children are removed
     * before the new tree is built, so calling it twice shows only the second data set.
     */
    fun setData(vararg items: FormInfoGroup) {
        this.visibility = View.VISIBLE
        removeAllViews()
        ui_LinearLayout {
            // Groups whose title is empty or starts with "-" get no header above the card. Between
            // such groups a 12-high spacer is inserted instead, except before the first group at
            // index 0.
            items.forEachIndexed { index, data ->
                if (!(data.title.isNotEmpty() && !data.title.startsWith("-"))) {
                    if (index > 0) {
                        ui_View {
                            height = 12
                        }
                    }
                } else {
                    // Header above the card for a plain title, which is shown bold at size 16 in a
                    // 42-high strip with 15 side margins.
                    ui_FrameLayout {
                        width = -1
                        height = 42
                        marginTop = 5
                        marginH = 15
                        ui_Text {
                            textSize = 16
                            bold = true
                            text = data.title
                            layoutGravity = Gravity.CENTER_VERTICAL
                        }
                    }
                }
                ui_LinearLayout {
                    width = -1
                    if (showLine) {
                        divider = KtShape.line
                        dividerPadding = 15
                    } else {
                        paddingV = 6
                    }
                    // The 42 minimum height keeps the card visible as a blank strip even when a
                    // group has no entries.
                    minHeight = 42
                    bg = KtColor.white
                    corner = 5
                    // Titles prefixed with "-" are shown inside the card instead of above it
                    if (data.title.startsWith("-")) {
                        ui_FrameLayout {
                            width = -1
                            height = 42
                            marginH = 15
                            ui_Text {
                                textSize = 16
                                bold = true
                                // replace removes every "-", not only the leading one, so
                                // "-Basic-Info" is shown as "BasicInfo".
                                text = data.title.replace("-", "")
                                layoutGravity = Gravity.CENTER_VERTICAL
                            }
                        }
                    }
                    // Each entry becomes one row. The when has no else branch, so an entry whose
                    // type matches none of the four strings is skipped.
                    for (bean in data.list) {
                        when (bean.type) {
                            "file" -> {
                                ui_LinearLayout {
                                    width = -1
                                    // A 10-high shape used as the divider spaces consecutive file
                                    // tiles 10 apart.
                                    divider = ui_Shape { height = 10 }
                                    paddingV = 12
                                    // bean.js is read as a JSON array, and each element must be a
                                    // JSON object carrying fileName and url. If js is null, the
                                    // row is just an empty padded strip.
                                    bean.js?.apply {
                                        val jsLength = length()
                                        var i: Int = 0
                                        while (i < jsLength) {
                                            val json = get(i) as JSONObject
                                            ui_FrameLayout {
                                                width = -1
                                                height = 57
                                                marginH = 15
                                                bg = KtColor.bg
                                                corner = 5
                                                ui_Image {
                                                    width = 23
                                                    height = 25
                                                    marginLeft = 15
                                                    layoutGravity = Gravity.CENTER_VERTICAL
                                                    srcRes = R.mipmap.icon_pdf
                                                }
                                                // paddingLeft 50 keeps the name clear of the icon,
                                                // which ends 15 + 23 = 38 from the tile's left edge.
                                                // Long names are cut in the middle so both the start
                                                // and the extension stay visible.
                                                ui_Text {
                                                    width = -1
                                                    height = -1
                                                    paddingRight = 10
                                                    paddingLeft = 50
                                                    gravity = Gravity.CENTER_VERTICAL
                                                    maxLines = 1
                                                    isAlphaClick = true
                                                    ellipsis = TextUtils.TruncateAt.MIDDLE
                                                    textSize = 18
                                                    text = json.gotString("fileName")
                                                    // Tapping the name passes this element's url to
                                                    // LoeCamera.open, using the tapped view's context.
                                                    onClick {
                                                        LoeCamera.open(
                                                            it.context,
                                                            json.gotString("url")
                                                        )
                                                    }
                                                }
                                            }
                                            // The counter advances at the end of the body. Moving
                                            // or dropping it would loop forever on the first
                                            // element.
                                            i++
                                        }
                                    }
                                }
                            }

                            "text" -> {
                                ui_LinearLayout {
                                    width = -1
                                    height = -2
                                    paddingH = 15
                                    paddingV = 12
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.TOP
                                    ui_Text {
                                        text = bean.title
                                        textColor = KtColor.gray
                                        textSize = 15
                                    }
                                    ui_Text {
                                        // Zero width with weight 1 gives the value all space left
                                        // after the label and the 25 margin. Long values then wrap
                                        // on the right while the label keeps its natural width.
                                        width = 0
                                        weight = 1f
                                        marginLeft = 25
                                        text = bean.text
                                        // The hint is what shows when bean.text is empty.
                                        hint = "无"
                                        gravity = Gravity.RIGHT
                                        textSize = 15
                                    }
                                }
                            }

                            "image" -> {
                                ui_FrameLayout {
                                    width = -1
                                    height = -2
                                    paddingH = 15
                                    paddingV = 12
                                    ui_Text {
                                        text = bean.title
                                        textColor = KtColor.gray
                                        textSize = 15
                                    }
                                    // The entry's js is converted once into a list of image
                                    // sources. Every thumbnail shares that list, so the viewer can
                                    // page through all of them.
                                    val jsList = toList<String>(bean.js)
                                    ui_FlexLayout {
                                        width = -2
                                        layoutGravity = Gravity.RIGHT
                                        marginTop = 1
                                        // Each thumbnail has a margin of 3 on every side. The -3
                                        // right margin cancels the last thumbnail's right margin,
                                        // so thumbnails line up with the row's 15 padding.
                                        marginRight = -3
                                        jsList.forEachIndexed { index, s ->
                                            ui_FrameLayout {
                                                ui_Image {
                                                    width = 60
                                                    height = 60
                                                    corner = 4
                                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                                    bg = KtColor.bg
                                                    margin = 3
                                                    src = s
                                                    onClick {
                                                        // index is this thumbnail's captured position, so
                                                        // the viewer opens on the tapped image. For example,
                                                        // tapping the second of three images opens it at
                                                        // index 1.
                                                        scalePhotoList(it.context, index, jsList)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            "plate" -> {
                                ui_FrameLayout {
                                    width = -1
                                    height = -2
                                    paddingH = 15
                                    paddingV = 12
                                    ui_Text {
                                        text = bean.title
                                        textColor = KtColor.gray
                                        layoutGravity = Gravity.CENTER_VERTICAL
                                        textSize = 15
                                    }
                                    ui_Custom {
                                        bg = KtColor.white
                                        corner = 4
                                        layoutGravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                        view = PlateView(context).apply {
                                            // bean.text is expected in the form "plate,number".
                                            // The part before the comma is the plate string, and
                                            // the part after is parsed as an Int and passed to
                                            // PlateView.setPlate, so "ABC123,1" gives
                                            // setPlate("ABC123", 1).
                                            val split = bean.text.split(",")
                                            setPlate(split[0], split[1].toInt())
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.initUI(context, this)
    }
}
