/*
 * Builds a white rounded card holding two side-by-side image slots and an optional tip line
 * beneath them, using the ktui layout DSL instead of an XML resource. Every constructor calls
 * initXML, which builds the view tree and attaches it to this layout. The three public fields then
 * find their views lazily by the string ids assigned in the DSL.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import com.ld.technology.chain.R
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.findView
import com.lorsator.ktui.ui_GridLayout
import com.lorsator.ktui.ui_Image
import com.lorsator.ktui.ui_LinearLayout
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.util.KtColor

class LicenseImageView : KtLinearLayout {

	/**
	 * The lookup runs on first access, after initXML has already built the tree, and the view is
	 * cached from then on.
	 */
	val image1 by lazy { findView("image1") as KtImageView }
	val image2 by lazy { findView("image2") as KtImageView }
	val textTip by lazy { findView("textTip") as KtTextView }

	constructor(context: Context) : super(context) {
		initXML()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		initXML()
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		initXML()
	}

	private fun initXML() {
		ui_LinearLayout {
			paddingBottom = 10
			gravity = Gravity.CENTER_HORIZONTAL
			bgRes = R.drawable.shape_white_corner5

			ui_GridLayout {
				// -1 is the Android MATCH_PARENT value, so the grid spans the card's full width.
				width = -1
				marginTop = 11
				columnCount = 2
				paddingH = 10

				ui_Image {
					id = "image1"
					// A zero width with an equal column weight of 1.0 on both images splits the
					// two grid columns evenly.
					width = 0
					height = 0
					rate = 0.624
					layoutColumnWeight = 1.0
					margin = 5
					scaleType = ImageView.ScaleType.CENTER_CROP
					corner = 5
					isOpen = true

					// Both the background and the source start as the same colour, so each slot
					// shows a plain block until a real image is set.
					bg = KtColor.bg
					src = KtColor.bg

				}
				ui_Image {
					id = "image2"
					width = 0
					height = 0
					rate = 0.624
					layoutColumnWeight = 1.0
					margin = 5
					scaleType = ImageView.ScaleType.CENTER_CROP
					corner = 5
					isOpen = true

					bg = KtColor.bg
					src = KtColor.bg

				}
			}

			ui_Text {
				id = "textTip"
				width = -1
				marginTop = 10
				marginBottom = 10
				paddingH = 15

				textSize = 14
				isAutoVisible = true
				text = ""
			}

		}.initUI(context, this)
	}


}
