/*
 * Draws a tab strip whose tabs are string titles, each tab being a rounded-top frame with a
 * centered label and a bottom indicator line. The three steps in initXML work in order: set the
 * item layout, then the binder that writes each title, then the selection styler that shows or
 * hides the line and recolors the tab. Titles given in XML are passed in last through setDatas,
 * once the item layout and binder are in place; the context-only constructor passes no attributes,
 * so its tabs start empty until titles are set from code.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import androidx.core.view.isVisible
import com.ld.technology.chain.R
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.KtView
import com.lorsator.ktui.custom.KtTabView
import com.lorsator.ktui.findView
import com.lorsator.ktui.ui_FrameLayout
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.ui_View
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.color

class BankAccountTabView : KtTabView {
    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.BankAccountTabView))
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initXML(
            context.obtainStyledAttributes(
                attrs,
                R.styleable.BankAccountTabView,
                defStyleAttr, 0
            )
        )
    }

    /**
     * typedArray is null for the code-only constructor, so no XML titles are read and nothing is
     * recycled.
     */
    private fun initXML(typedArray: TypedArray? = null) {
        setItemUI(
            ui_FrameLayout {
                corner = 10
                cornerDirect = "top"

                ui_Text {
                    id = "text"
                    textSize = 18
                    layoutGravity = Gravity.CENTER
                }

                ui_View {
                    id = "line"
                    width = 50
                    height = 5
                    layoutGravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    corner = 3
                    bg = context.color(R.color.colorPrimary)
                }
            }
        )

        setItemConvert { itemView, index, bean ->
            val textView = itemView.findView<KtTextView>("text")
            // Every tab item must be a String; any other item type throws ClassCastException here.
            textView.text = bean as String
        }

        // Selected tabs get the theme text color, bold text, a white background and the visible
        // indicator line. Unselected tabs get a fixed grey-blue text color, a light blue
        // background and a hidden line.
        setOnItemSelect { itemView, isSelect, index, bean ->
            val textView = itemView.findView<KtTextView>("text")
            val line = itemView.findView<KtView>("line")
            textView.setTextColor(
                if (isSelect) KtColor.text else 0xFF58688A.toInt()
            )
            textView.isBold = isSelect
            itemView.setBackgroundColor((if (isSelect) KtColor.white else 0xFFD9E5FF.toInt()))
            line.isVisible = isSelect
        }

        // Attribute 0 holds the tab titles as a comma-separated list
        (typedArray?.getString(0) ?: "").let {
            if (it.isNotEmpty()) {
                // split does not trim, so "Card,Account" yields two titles, while "Card, Account"
                // keeps the leading space and a trailing comma adds an empty title.
                setDatas(it.split(","))
            }
        }
        // Recycled only after the title has been read, since a TypedArray cannot be used once
        // recycled.
        typedArray?.recycle()
    }
}
