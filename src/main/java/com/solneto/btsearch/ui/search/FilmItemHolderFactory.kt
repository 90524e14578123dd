/*
 * Builds the view holder for a film row by wrapping the inflated item view in a BindingViewHolder
 * typed to the film item binding.
 */
package com.solneto.btsearch.ui.search

import android.view.View
import com.solneto.btsearch.databinding.BtItemFilmBinding
import com.solneto.xbqcore.base.BindingViewHolder

internal object FilmItemHolderFactory : (View) -> BindingViewHolder<BtItemFilmBinding> {
    override fun invoke(itemView: View): BindingViewHolder<BtItemFilmBinding> =
        BindingViewHolder(itemView)
}
