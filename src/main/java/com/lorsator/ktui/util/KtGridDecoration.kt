/*
 * Computes per-item spacing for a grid of count columns: outer padding on edge items and space
 * between neighbours. Only positions from startSize up to the last position minus endSize get
 * offsets, so leading and trailing items get none. The column is the position within that range
 * modulo count, or the layout's own span index for staggered grids. The setters return this so
 * they can be chained.
 */
package com.lorsator.ktui.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class KtGridDecoration(
    var pL: Int = 0,
    var pT: Int = 0,
    var pR: Int = 0,
    var pB: Int = 0,
    var count: Int = 2,
    var space: Int = 0,
    var startSize: Int = 0
) : RecyclerView.ItemDecoration() {

    /**
     * Set only through setEndSize or setRange, because the constructor takes no end count.
     */
    private var endSize: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val totalSize = state.itemCount
        val itemPosition = parent.getChildAdapterPosition(view)
        var spanIndex: Int
        // Each of two neighbours adds half, so the gap between columns is space when space is
        // even.
        val half = space / 2
        // Example: 10 items, startSize=1, endSize=1 gives decorated positions 1 through 8.
        if (itemPosition in startSize..(totalSize - 1 - endSize)) {
            val p: Int = itemPosition - startSize
            spanIndex = p % count
            val layoutParams = view.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                // In a staggered grid an item can land in any span, so p % count may not match its
                // real column.
                spanIndex = layoutParams.spanIndex
            }
            if (spanIndex == 0) {
                outRect.left = pL
            } else {
                outRect.left = half
            }
            if (spanIndex == count - 1) {
                outRect.right = pR
            } else {
                outRect.right = half
            }

            //上部
            if (p < count) {
                //第一行
                outRect.top = pT
            } else {
                // Only the top gets space and the bottom gets none, so rows are separated by
                // exactly space.
                outRect.top = space
            }

            //下部
            if (p >= (totalSize - startSize - endSize - 1) / count * count) {
                // The last row starts at (n - 1) / count * count, where n is the number of
                // decorated items: n=7, count=3 gives 6, so only p=6 gets pB; n=6 gives 3, so
                // p=3..5 do.
                outRect.bottom = pB
            }

        }
    }

    /**
     * Applies p to both horizontal edges, and setPV applies it to both vertical edges.
     */
    fun setPH(p: Int): KtGridDecoration {
        this.pL = p
        this.pR = p
        return this
    }

    fun setPV(p: Int): KtGridDecoration {
        this.pT = p
        this.pB = p
        return this
    }

    fun setStartSize(startSize: Int): KtGridDecoration {
        this.startSize = startSize
        return this
    }

    fun setEndSize(endSize: Int): KtGridDecoration {
        this.endSize = endSize
        return this
    }

    fun setRange(startSize: Int, endSize: Int): KtGridDecoration {
        this.startSize = startSize
        this.endSize = endSize
        return this
    }


}
