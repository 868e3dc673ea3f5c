/*
 * Spaces out the items of a vertical list, starting at adapter position startSize. From there,
 * each item gets pL and pR on its sides, pT above the first item, space above each later item and
 * pB below the last one. Positions before startSize get no offset.
 */
package com.lorsator.ktui.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class KtVerticalDecoration(
    var pL: Int = 0,
    var pT: Int = 0,
    var pR: Int = 0,
    var pB: Int = 0,
    var space: Int = 0,
    var startSize: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val p = parent.getChildAdapterPosition(view)
        if (p < startSize) return
        outRect.left = pL
        outRect.right = pR
        if (p == startSize) {
            outRect.top = pT
        } else {
            outRect.top = space
        }
        if (p == state.itemCount - 1) {
            outRect.bottom = pB
        }
    }

}
