// A small replacement for com.afollestad:recyclical (DataSource), which is not served; written from the app's callers.
package com.afollestad.recyclical.datasource

import androidx.recyclerview.widget.RecyclerView

/** The list a [com.afollestad.recyclical.setup] adapter shows; every change is passed on to that adapter. */
class DataSource<IT : Any> internal constructor(initial: List<IT>) : Iterable<IT> {
    private val items = ArrayList(initial)
    internal var adapter: RecyclerView.Adapter<*>? = null

    val size: Int get() = items.size

    fun isEmpty(): Boolean = items.isEmpty()

    operator fun get(index: Int): IT = items[index]

    fun addAll(newItems: Collection<IT>) {
        if (newItems.isEmpty()) return
        val start = items.size
        items.addAll(newItems)
        adapter?.notifyItemRangeInserted(start, newItems.size)
    }

    fun removeAt(index: Int): IT = items.removeAt(index).also { adapter?.notifyItemRemoved(index) }

    fun clear() {
        val count = items.size
        if (count == 0) return
        items.clear()
        adapter?.notifyItemRangeRemoved(0, count)
    }

    override fun iterator(): Iterator<IT> = items.toList().iterator()
}

fun <IT : Any> dataSourceTypedOf(vararg items: IT): DataSource<IT> = DataSource(items.toList())
