// A small replacement for com.afollestad:recyclical (ItemDefinition), which is not served; written from the app's callers.
package com.afollestad.recyclical

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.viewholder.SelectionStateProvider

/** How items of one type are shown: a view holder factory, a binder and click callbacks. */
interface ItemDefinition<IT : Any, VH : RecyclerView.ViewHolder> {
    fun onBind(viewHolderCreator: (View) -> VH, block: VH.(index: Int, item: IT) -> Unit): ItemDefinition<IT, VH>

    fun onClick(block: SelectionStateProvider<IT>.(index: Int) -> Unit): ItemDefinition<IT, VH>

    fun onLongClick(block: SelectionStateProvider<IT>.(index: Int) -> Unit): ItemDefinition<IT, VH>

    // Callers also pass lambdas written as { provider, index -> }: these take them (a function value fits either form).
    @Suppress("EXTENSION_SHADOWED_BY_MEMBER")
    fun ItemDefinition<IT, VH>.onClick(block: (SelectionStateProvider<IT>, Int) -> Unit): ItemDefinition<IT, VH> =
        onClick(block)

    @Suppress("EXTENSION_SHADOWED_BY_MEMBER")
    fun ItemDefinition<IT, VH>.onLongClick(block: (SelectionStateProvider<IT>, Int) -> Unit): ItemDefinition<IT, VH> =
        onLongClick(block)
}
