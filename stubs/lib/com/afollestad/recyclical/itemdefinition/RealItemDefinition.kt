// A small replacement for com.afollestad:recyclical (RealItemDefinition), which is not served; written from the app's callers.
package com.afollestad.recyclical.itemdefinition

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.ItemDefinition
import com.afollestad.recyclical.RecyclicalSetup
import com.afollestad.recyclical.viewholder.SelectionStateProvider

/** The [ItemDefinition] for items whose class is (or extends) [itemClassName]; register it with [RecyclicalSetup.registerItemDefinition]. */
class RealItemDefinition<IT : Any, VH : RecyclerView.ViewHolder>(
    private val setup: RecyclicalSetup,
    val itemClassName: String
) : ItemDefinition<IT, VH> {
    private var creator: ((View) -> VH)? = null
    private var binder: (VH.(Int, IT) -> Unit)? = null
    private var click: (SelectionStateProvider<IT>.(Int) -> Unit)? = null
    private var longClick: (SelectionStateProvider<IT>.(Int) -> Unit)? = null

    override fun onBind(viewHolderCreator: (View) -> VH, block: VH.(index: Int, item: IT) -> Unit) =
        apply { creator = viewHolderCreator; binder = block }

    override fun onClick(block: SelectionStateProvider<IT>.(index: Int) -> Unit) = apply { click = block }

    override fun onLongClick(block: SelectionStateProvider<IT>.(index: Int) -> Unit) = apply { longClick = block }

    internal val hasClick get() = click != null
    internal val hasLongClick get() = longClick != null

    internal fun createViewHolder(itemView: View): RecyclerView.ViewHolder =
        (creator ?: error("onBind was not called for $itemClassName")).invoke(itemView)

    @Suppress("UNCHECKED_CAST")
    internal fun bind(holder: RecyclerView.ViewHolder, index: Int, item: Any) {
        binder?.invoke(holder as VH, index, item as IT)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun dispatchClick(index: Int, long: Boolean): Boolean {
        val listener = (if (long) longClick else click) ?: return false
        // The receiver here carries only the clicked item, unlike recyclical, whose
        // SelectionStateProvider also offers selection state and actions such as toggleSelection.
        SelectionStateProvider(setup.boundSource[index] as IT).listener(index)
        return true
    }
}
