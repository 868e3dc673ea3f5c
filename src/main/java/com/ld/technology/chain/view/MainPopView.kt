/*
 * Full-screen pop-up menu that lays a list of MenuBean items over a dimming mask. initXML inflates
 * the layout, starts the view hidden and collapsed, and wires the list and mask clicks. setData
 * replaces the listed items, and show and hide animate the mask and menu in and out. Tapping an
 * item passes its url to openPage and then hides the menu, and tapping the mask only hides it.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.MenuBean
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtUi
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.util.openPage

class MainPopView : FrameLayout {

	/**
	 * Picks an icon source from the prefix of bean.icon. Values starting with "http" or "file:"
	 * are loaded through Glide as given. Values starting with "/" get KtUi.baseUrl prepended
	 * first, so "/a.png" loads as baseUrl + "/a.png". Values starting with "#" are parsed as a
	 * colour and fall back to transparent if parsing fails. Any other value is looked up by name
	 * as a mipmap resource in the app package, and any exception from that lookup is ignored.
	 */
	private val adapter = createAdapter<MenuBean>(R.layout.item_main_pop) { holder, bean ->
		val imageIcon = findViewById<ImageView>(R.id.imageIcon)
		var icon = bean.icon
		if (icon.startsWith("http") || icon.startsWith("file:")) {
			// When the view is a KtImageView, the source string is also passed to it before Glide
			// loads the image.
			if (imageIcon is KtImageView) {
				if (icon.startsWith("file:")) {
					imageIcon.setPathString(icon)
				} else {
					imageIcon.setUrlString(icon)
				}
			}
			Glide
				.with(imageIcon)
				.setDefaultRequestOptions(GLIDE_OPTION)
				.load(icon)
				.dontAnimate()
				.placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
				.error(com.lorsator.ktui.R.mipmap.kt_default_error)
				.into(imageIcon)
		} else if (icon.startsWith("/")) {
			icon = KtUi.baseUrl + icon
			if (imageIcon is KtImageView) {
				if (icon.startsWith("file:")) {
					imageIcon.setPathString(icon)
				} else {
					imageIcon.setUrlString(icon)
				}
			}
			Glide
				.with(imageIcon)
				.setDefaultRequestOptions(GLIDE_OPTION)
				.load(icon)
				.dontAnimate()
				.placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
				.error(com.lorsator.ktui.R.mipmap.kt_default_error)
				.into(imageIcon)
		} else if (icon.startsWith("#")) {
			var color = Color.TRANSPARENT
			try {
				color = Color.parseColor(icon)
			} catch (e: Exception) {
			}
			imageIcon.setImageDrawable(ColorDrawable(color))
		} else {
			try {
				imageIcon.setImageResource(
					imageIcon.context.resources
						.getIdentifier(
							icon,
							"mipmap",
							imageIcon.context.packageName
						)
				)
			} catch (e: Exception) {
			}
		}
		val textTitle = findViewById<TextView>(R.id.textTitle)
		textTitle.text = bean.title
	}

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
		FrameLayout.inflate(context, R.layout.view_main_pop, this)

		val viewMenu: LinearLayout = findViewById(R.id.viewMenu)
		// The system status bar height becomes the menu's top padding, which keeps the items below
		// the status bar.
		val statusBarHeight = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
		viewMenu.setPadding(0, Resources.getSystem().getDimensionPixelSize(statusBarHeight), 0, 0)

		findViewById<View>(R.id.viewMask).alpha = 0f
		viewMenu.alpha = 0f
		// Scaling pivots on the top edge, so the menu unfolds downward. It starts at 0.85, the
		// same value that hide ends at.
		viewMenu.pivotY = 0f
		viewMenu.scaleY = 0.85f
		// The view starts hidden, and show must be called to make it visible.
		visibility = View.GONE


		val recyclerView = findViewById<KtRecyclerView>(R.id.recyclerView)
		recyclerView.adapter = adapter

		adapter.setOnItemClickListener { baseAdapter, view, position ->
			openPage(context, (baseAdapter.getItem(position) as MenuBean).url, 100)
			hide()
		}
		findViewById<View>(R.id.viewMask).setOnClickListener {
			hide()
		}
	}

	fun setData(list: MutableList<MenuBean>) {
		adapter.setNewData(list)
	}

	fun show() {
		visibility = View.VISIBLE
		// Visibility is set before the animations start, so the fade-in can be seen. The menu
		// takes 70 ms while the mask fades over 150 ms.
		findViewById<View>(R.id.viewMask).animate().setDuration(150).alpha(1f)
		findViewById<LinearLayout>(R.id.viewMenu).animate().setDuration(70).alpha(1f).scaleY(1f)
	}

	fun hide() {
		findViewById<View>(R.id.viewMask).animate().setDuration(150).alpha(0f)
		// GONE is applied only in the end action of the menu animation, so the view stays visible
		// while it collapses.
		findViewById<LinearLayout>(R.id.viewMenu).animate().setDuration(70).alpha(0f).scaleY(0.85f).withEndAction {
			visibility = View.GONE
		}
	}


}
