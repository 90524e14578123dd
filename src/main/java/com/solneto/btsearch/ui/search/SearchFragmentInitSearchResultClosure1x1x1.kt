package com.solneto.btsearch.ui.search

import android.view.View
import com.solneto.btsearch.databinding.BtItemFilmBinding
import com.solneto.xbqcore.base.BindingViewHolder

internal object SearchFragmentInitSearchResultClosure1x1x1 : (View) -> BindingViewHolder<BtItemFilmBinding> {
    override fun invoke(itemView: View): BindingViewHolder<BtItemFilmBinding> =
        BindingViewHolder(itemView)
}
