/*
 * Offsets for a horizontal list: positions before startSize get nothing, and the rest get pT and
 * pB, pL before the item at startSize and space before each later one.
 */
package com.lorsator.ktui.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class KtHorizontalDecoration(
    var pL: Int = 0,
    var pT: Int = 0,
    var pR: Int = 0,
    var pB: Int = 0,
    var space: Int = 0,
    var startSize: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        if (itemPosition < startSize) {
            return
        }
        outRect.top = pT
        outRect.bottom = pB

        //前侧
        if (itemPosition == startSize) {
            outRect.left = pL
        } else {
            outRect.left = space
        }

        //后侧
        if (itemPosition == state.itemCount - 1) {
            // state.itemCount counts every item, so pR goes on the very last item, with no
            // trailing items left out.
            outRect.right = pR
        }


    }
}
