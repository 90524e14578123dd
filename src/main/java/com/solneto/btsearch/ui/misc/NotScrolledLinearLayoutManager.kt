/*
 * Because canScrollVertically returns false, RecyclerView ignores vertical drags and vertical
 * scroll requests on this list.
 */
package com.solneto.btsearch.ui.misc

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

// 不能竖向滚动的 LinearLayoutManager，列表随外层一起滚动
class NotScrolledLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
