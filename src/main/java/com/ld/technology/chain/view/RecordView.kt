/*
 * Renders a JSON array of records as a vertical timeline, one row per entry with a dot, a title, a
 * time and an optional remark. setData clears the layout and builds a fresh view tree on each
 * call. Each row is a relative layout holding a connector line, a dot and a content column with
 * the id "viewContent". The line's height is tied to that column, so it stretches to however tall
 * the entry's text makes it.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ld.technology.chain.R
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.ui_FrameLayout
import com.lorsator.ktui.ui_LinearLayout
import com.lorsator.ktui.ui_RelativeLayout
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.ui_View
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import org.json.JSONArray

class RecordView : KtLinearLayout {

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML()
    }

    /**
     * Each JSON object in the array is read into one of these. Fields missing from the JSON keep
     * their empty-string defaults, and an empty remark hides the remark line.
     */
    class Bean() {
        var title: String = ""
        var time: String = ""
        var remark: String = ""
    }

    private fun initXML() {

    }

    private val activity: BaseActivity by lazy { context as BaseActivity }

    fun setData(js: JSONArray) {
        // Clearing the old children first means calling setData again replaces the timeline
        // instead of adding to it.
        removeAllViews()
        ui_LinearLayout {
            paddingH = 15
            paddingTop = 18
            js.toList<Bean>().forEachIndexed { index, it ->
                ui_RelativeLayout {
                    // Each row is pulled up by 4.5, and the dot is pushed down by the same 4.5, so
                    // rows overlap slightly while the dot stays level with the title.
                    marginTop = -4.5
                    // Dashed connector line, omitted after the last entry
                    if (index < js.length() - 1) {
                        ui_View {
                            this.width = 1
                            this.marginTop = 20
                            this.alignTop = "viewContent"
                            this.alignBottom = "viewContent"
                            // The line is 1 wide. A left margin of 6.5 puts its centre at 7, the
                            // middle of the 14-wide dot.
                            this.marginLeft = 6.5
                            this.bgRes = R.drawable.shape_dash_line_h
                        }
                    }
                    ui_FrameLayout {
                        marginTop = 4.5
                        width = 14
                        height = 14
                        // Only the first entry gets a tinted ring and the main colour for its
                        // inner dot. Later entries get a transparent ring and a gray inner dot.
                        bg = if (index == 0) 0x33226AFF else KtColor.alpha
                        corner = 50
                        ui_View {
                            width = 8
                            height = 8
                            corner = 50
                            layoutGravity = Gravity.CENTER
                            bg = if (index == 0) KtColor.main else KtColor.gray
                        }
                    }
                    ui_LinearLayout("viewContent") {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        marginLeft = 23
                        // With 3 entries, indices 0 and 1 get 34 bottom padding and a connector
                        // line, while the last entry gets only 18 and no line.
                        paddingBottom = if (index < js.length() - 1) 34 else 18
                        ui_LinearLayout {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER
                            ui_Text {
                                // A zero width with weight 1 lets the title take all the space the
                                // single-line time leaves.
                                width = 0
                                weight = 1.0
                                text = it.title
                                marginRight = 10
                                textSize = 16
                            }
                            ui_Text {
                                text = it.time
                                maxLines = 1
                                textSize = 14
                            }
                        }
                        ui_Text {
                            text = "备注：${it.remark}"
                            marginTop = 8
                            textColor = KtColor.gray
                            // The remark line is only shown when the remark is non-empty, so an
                            // empty remark never shows the label by itself.
                            visible = it.remark.isNotEmpty()
                        }
                    }
                }
            }
        }.initUI(context, this)
    }

}
