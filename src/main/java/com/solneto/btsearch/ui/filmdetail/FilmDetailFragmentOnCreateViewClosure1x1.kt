package com.solneto.btsearch.ui.filmdetail

import com.afollestad.recyclical.ItemDefinition
import com.solneto.btsearch.databinding.BtItemMovieIntroInfoBinding
import com.solneto.xbqcore.base.BindingViewHolder

internal object FilmDetailFragmentOnCreateViewClosure1x1 :
    Function1<ItemDefinition<String, BindingViewHolder<BtItemMovieIntroInfoBinding>>, Unit> {
    override fun invoke(
        p1: ItemDefinition<String, BindingViewHolder<BtItemMovieIntroInfoBinding>>
    ) {
        p1.onBind(::BindingViewHolder) { index, item -> itemBinding.tvInfo.text = item }
    }
}
