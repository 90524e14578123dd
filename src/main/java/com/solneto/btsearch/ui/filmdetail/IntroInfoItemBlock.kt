/*
 * Binds the film's plain-text info rows by writing each string item straight into the row's text
 * view. It keeps no state, so a single shared object is enough.
 */
package com.solneto.btsearch.ui.filmdetail

import com.afollestad.recyclical.ItemDefinition
import com.solneto.btsearch.databinding.BtItemMovieIntroInfoBinding
import com.solneto.xbqcore.base.BindingViewHolder

internal object IntroInfoItemBlock :
    Function1<ItemDefinition<String, BindingViewHolder<BtItemMovieIntroInfoBinding>>, Unit> {
    override fun invoke(
        definition: ItemDefinition<String, BindingViewHolder<BtItemMovieIntroInfoBinding>>
    ) {
        definition.onBind(::BindingViewHolder) { index, item -> itemBinding.tvInfo.text = item }
    }
}
