// A small replacement for com.afollestad:recyclical (setup/withItem DSL), which is not served; written from the app's callers.
package com.afollestad.recyclical

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.itemdefinition.RealItemDefinition

/** Collects what a RecyclerView shows: data source, layout manager, empty view and one definition per item type. */
class RecyclicalSetup internal constructor(private val recyclerView: RecyclerView) {
    private var source: DataSource<*>? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var emptyView: View? = null
    internal val layouts = ArrayList<Int>()
    internal val definitions = ArrayList<RealItemDefinition<*, *>>()

    internal val boundSource: DataSource<*>
        get() = source ?: error("withDataSource was not called")

    fun withDataSource(dataSource: DataSource<*>) = apply { source = dataSource }

    fun withLayoutManager(layoutManager: RecyclerView.LayoutManager?) = apply { this.layoutManager = layoutManager }

    fun withEmptyView(view: View) = apply { emptyView = view }

    fun registerItemDefinition(@LayoutRes layoutRes: Int, definition: ItemDefinition<*, *>) = apply {
        layouts.add(layoutRes)
        definitions.add(definition as RealItemDefinition<*, *>)
    }

    internal fun viewTypeOf(item: Any): Int {
        var type: Class<*>? = item.javaClass
        while (type != null) {
            val index = definitions.indexOfFirst { it.itemClassName == type!!.name }
            if (index >= 0) return index
            type = type.superclass
        }
        if (definitions.size == 1) return 0
        error("No item definition for ${item.javaClass.name}")
    }

    internal fun attach() {
        val source = boundSource
        check(definitions.isNotEmpty()) { "No item definition was registered" }
        recyclerView.layoutManager = layoutManager ?: recyclerView.layoutManager ?: LinearLayoutManager(recyclerView.context)
        val adapter = RecyclicalAdapter(this)
        source.adapter = adapter
        recyclerView.adapter = adapter
        emptyView?.let { empty ->
            val update = { empty.visibility = if (source.isEmpty()) View.VISIBLE else View.GONE }
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() = update()
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
            })
            update()
        }
    }
}

internal class RecyclicalAdapter(private val setup: RecyclicalSetup) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = setup.boundSource.size

    override fun getItemViewType(position: Int) = setup.viewTypeOf(setup.boundSource[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val definition = setup.definitions[viewType]
        val view = LayoutInflater.from(parent.context).inflate(setup.layouts[viewType], parent, false)
        val holder = definition.createViewHolder(view)
        if (definition.hasClick) view.setOnClickListener {
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { definition.dispatchClick(it, false) }
        }
        if (definition.hasLongClick) view.setOnLongClickListener {
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { definition.dispatchClick(it, true) } ?: false
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        setup.definitions[holder.itemViewType].bind(holder, position, setup.boundSource[position])
    }
}

/** Builds the adapter described by [block] and sets it (and its layout manager) on this RecyclerView. */
fun RecyclerView.setup(block: RecyclicalSetup.() -> Unit): RecyclicalSetup =
    RecyclicalSetup(this).apply(block).also { it.attach() }

/** Registers how items of type [IT] are shown, in [layoutRes]. */
inline fun <reified IT : Any, VH : RecyclerView.ViewHolder> RecyclicalSetup.withItem(
    @LayoutRes layoutRes: Int,
    noinline block: ItemDefinition<IT, VH>.() -> Unit
): RecyclicalSetup {
    val definition = RealItemDefinition<IT, VH>(this, IT::class.java.name)
    definition.block()
    return registerItemDefinition(layoutRes, definition)
}
