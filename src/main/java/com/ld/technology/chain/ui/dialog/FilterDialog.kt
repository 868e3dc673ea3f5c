/*
 * Builds a bottom-sheet dialog of filter controls from a list of FilterItem and writes the chosen
 * values into a shared JSONObject. setData stores the items and rebuilds, and onView also builds,
 * because initUI does nothing until the dialog reports it is initialized. Items can therefore be
 * supplied before or after the view exists. Each create method adds one section to layoutContent
 * and installs onToParams and onReset closures on its item. The Reset and OK buttons later invoke
 * these closures over itemList.
 */
package com.ld.technology.chain.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.view.FilterBean
import com.ld.technology.chain.view.FilterItem
import com.lorsator.ktui.KtButton
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtListView
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.findView
import com.lorsator.ktui.ui_Edit
import com.lorsator.ktui.ui_FrameLayout
import com.lorsator.ktui.ui_LinearLayout
import com.lorsator.ktui.ui_List
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseBottomDialog
import org.json.JSONObject

/**
 * params is filled in place when OK is pressed, so the caller reads the results from its own
 * JSONObject inside ok.
 */
class FilterDialog(activity: Activity,
                   private val params:JSONObject,
                   private val ok:()->Unit): BaseBottomDialog(activity, R.layout.dialog_filter){

    override fun ViewGroup.onView() {
        setCancelAfterDismiss()

        val context:View = this
        context.findViewById<KtImageView>(R.id.buttonDelete).setOnClickListener {
            dismiss()
        }
        // Reset only clears the controls; params keeps its old values until OK writes them again.
        context.findViewById<KtButton>(R.id.buttonReset).setOnClickListener {
            for (bean in itemList){
                bean.onReset?.invoke()
            }
        }
        // Params are written first, then the dialog is dismissed, then ok runs, so the callback
        // already sees every key filled. Items whose type matched no builder get no closure from
        // this class, and the ?. call skips a null one.
        context.findViewById<Button>(R.id.buttonOk).setOnClickListener {
            for (bean in itemList){
                bean.onToParams?.invoke(params)
            }
            dismiss()
            ok.invoke()
        }

        initUI()
    }

    private val itemList:MutableList<FilterItem> = mutableListOf()

    /**
     * The list is replaced, not appended to, and the sections are rebuilt at once if the view
     * already exists.
     */
    fun setData(items:List<FilterItem>){
        this.itemList.clear()
        this.itemList.addAll(items)
        initUI()
    }

    private fun initUI() {
        // Before initialization there is no root view to search, so the build is left to the
        // initUI call at the end of onView.
        if(!isInit()) return
        val view:View = getRootView() as View
        val layoutContent = view.findViewById<LinearLayout>(R.id.layoutContent)
        // Clearing first keeps repeated setData calls from stacking duplicate sections. Each
        // rebuild also replaces the item closures, so they point at the newest views.
        layoutContent.removeAllViews()

        for (bean in itemList){
            // "select" builds a single-choice grid and "check" builds a multi-choice grid. Any
            // other type string adds nothing.
            when(bean.type){
                "input" ->{
                    createInput(bean)
                }
                "range" ->{
                    createRange(bean)
                }
                "select" ->{
                    createSelect(bean,true)
                }
                "check" ->{
                    createSelect(bean,false)
                }
            }
        }
    }

    /**
     * Lays the options out as a three-column grid with scrolling turned off, so they sit inline in
     * the dialog content. Selection is kept in each FilterBean's isSelect flag.
     */
    private fun createSelect(item:FilterItem,isSingle:Boolean){
        val uiList = ui_LinearLayout {
            width = -1

            ui_Text {
                text = item.title
                textSize = 16
                bold = true
                marginLeft = 15
                marginTop = 10
                marginBottom = 4
            }

            ui_List<FilterBean>("list") {
                width = -1
                type = "grid"
                spanCount = 3
                marginH = 10
                marginBottom = 10
                itemAnimator = null
                isScroll = false
                itemUI = (
                    ui_FrameLayout {
                        ui_Text("textView") {
                            height = -2
                            width = -1
                            gravity = Gravity.CENTER
                            weight = 1.0
                            margin = 5
                            textSize = 14
                            paddingH = 8
                            paddingV = 10
                            bg = "#E8F0FF"
                            textColor = KtColor.main
                            corner = 5
                        }
                    }
                )

                itemConvert { adapter, holder, bean ->
                    val textView = findView<KtTextView>("textView")
                    textView.setText(bean.name)

                    // The background and text color are both set on every bind, so a recycled cell
                    // never keeps the look of a previous bean.
                    if(bean.isSelect){
                        textView.setBackgroundResource(R.drawable.shape_main_line_bg_corner5)
                        textView.setTextColor(KtColor.main)
                    }else{
                        textView.setBackgroundColor(0xFFF6F6F6.toInt())
                        textView.setTextColor(KtColor.text)
                    }
                    textView.setOnClickListener {
                        if(isSingle){
                            // single choice: clear all, then toggle the tapped one
                            val select = !bean.isSelect
                            for (temp in adapter.data){
                                (temp as FilterBean).isSelect = false
                            }
                            // select was read before the loop cleared all flags. Tapping the
                            // selected item therefore leaves nothing selected, and tapping another
                            // item moves the selection to it.
                            bean.isSelect = select
                            adapter.notifyDataSetChanged()
                        }else{
                            bean.isSelect = !bean.isSelect
                            // In multi-choice mode only this item's flag changes, so only its row
                            // is redrawn.
                            adapter.notifyItemChanged(holder.layoutPosition)
                        }
                    }
                }

                datas = item.list
            }
        }
        val temp = uiList.createView(getActivity(), (getRootView() as View).findViewById<LinearLayout>(R.id.layoutContent))
        // The !! throws if the list view has no adapter, and the closures below depend on this
        // adapter's data.
        val adapter = temp.findView<KtListView<FilterBean>>("list").uiAdapter!!

        // The codes of the selected beans are joined with commas. For example, with codes a, b and
        // c and a and c selected, the value is "a,c". With nothing selected, an empty string is
        // stored under paramKey.
        item.onToParams = {
            it.put(item.paramKey,adapter.data.filter { (it as FilterBean).isSelect }.joinToString(",") { (it as FilterBean).code })
        }
        // Every flag is cleared and the whole grid is redrawn, because any number of cells may
        // have been selected.
        item.onReset = {
            for (temp in adapter.data){
                (temp as FilterBean).isSelect = false
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A single text field. Its hint falls back to a prompt built from the title when item.hint is
     * empty.
     */
    private fun createInput(item:FilterItem){
        val uiList = ui_LinearLayout {
            width = -1

            ui_Text {
                text = item.title
                textSize = 16
                bold = true
                marginLeft = 15
                marginTop = 10
                marginBottom = 4
            }

            ui_Edit("edit") {
                width = -1
                height = 35
                marginH = 15
                marginBottom = 10
                bg = "#F6F6F6"
                corner = 5
                maxLines = 1
                isClear = true
                hint = if(item.hint.isEmpty()) "请输入${item.title}" else item.hint.toString()

                paddingLeft = 15
                paddingRight = 12
            }
        }

        val temp = uiList.createView(getActivity(), (getRootView() as View).findViewById<LinearLayout>(R.id.layoutContent))
        val edit = temp.findView<KtEditText>("edit")

        // The text is trimmed. An empty field, or a view that is not a TextView, stores an empty
        // string.
        item.onToParams = {
            it.put(item.paramKey,(edit as? TextView)?.text?.trim()?.toString() ?: "")
        }
        item.onReset = {
            edit.setText("")
        }
    }

    /**
     * Two fields side by side, separated by a dash, for a lower and an upper bound.
     */
    private fun createRange(item:FilterItem){
        val uiList = ui_LinearLayout {
            width = -1

            ui_Text {
                text = item.title
                textSize = 16
                bold = true
                marginLeft = 15
                marginTop = 10
                marginBottom = 4
            }


            ui_LinearLayout {
                width = -1
                orientation = LinearLayout.HORIZONTAL
                height = 35
                marginH = 15
                marginBottom = 10

                ui_Edit("edit1") {
                    width = 0
                    weight = 1.0
                    height = 35
                    bg = "#F6F6F6"
                    corner = 5
                    maxLines = 1
                    isClear = true
                    hint = "请输入"

                    paddingLeft = 15
                    paddingRight = 12
                }
                ui_Text {
                    text = "-"
                    marginH = 8
                }
                ui_Edit("edit2") {
                    width = 0
                    weight = 1.0
                    height = 35
                    bg = "#F6F6F6"
                    corner = 5
                    maxLines = 1
                    isClear = true
                    hint = "请输入"

                    paddingLeft = 15
                    paddingRight = 12
                }
            }
        }

        val temp = uiList.createView(getActivity(), (getRootView() as View).findViewById<LinearLayout>(R.id.layoutContent))
        val edit1 = temp.findView<KtEditText>("edit1")
        // With 10 in the first field and the second left empty, the stored value is "10,", and the
        // empty upper bound stays after the comma.
        val edit2 = temp.findView<KtEditText>("edit2")

        // Both fields are trimmed and joined with a comma, so each bound keeps its side. When
        // both fields are empty, an empty string is stored.
        item.onToParams = {
            val text1:String = (edit1 as? TextView)?.text?.trim()?.toString() ?: ""
            val text2:String = (edit2 as? TextView)?.text?.trim()?.toString() ?: ""
            it.put(item.paramKey,if(text1.isEmpty() && text2.isEmpty()) "" else "$text1,$text2")
        }
        // Both bounds are cleared together, so the next OK stores an empty string for this key.
        item.onReset = {
            edit1.setText("")
            edit2.setText("")
        }
    }
}
