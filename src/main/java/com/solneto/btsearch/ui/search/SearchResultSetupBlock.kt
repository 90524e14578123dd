/*
 * Sets up a two-column grid of Movie items backed by the search fragment's data source. Each item
 * is bound through FilmItemHolderFactory and FilmItemBinder, and tapping an item opens the film
 * detail screen.
 */
package com.solneto.btsearch.ui.search

import android.os.Bundle

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager

import com.afollestad.recyclical.RecyclicalSetup
import com.afollestad.recyclical.withItem
import com.haobo.btmovieiter.Movie
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.BtItemFilmBinding
import com.solneto.xbqcore.base.BindingViewHolder
import com.solneto.xbqcore.utils.gson.GsonUtil

internal class SearchResultSetupBlock(val fragment: SearchFragment) : (RecyclicalSetup) -> Unit {

    override fun invoke(receiver: RecyclicalSetup) {
        receiver.apply {
            withDataSource(fragment.datasource)
            withLayoutManager(
                GridLayoutManager(fragment.context, 2)
            )
            withItem<Movie, BindingViewHolder<BtItemFilmBinding>>(R.layout.bt_item_film) {
                onBind(FilmItemHolderFactory, FilmItemBinder)
                onClick {
                    val bundle = Bundle()
                    // The tapped movie is serialized to JSON under the movie_json key, so the
                    // detail destination has to read that key and parse it back into a Movie.
                    bundle.putString("movie_json", GsonUtil.toJson(item))
                    fragment.findNavController()
                        .navigate(R.id.nav_film_detail, bundle)
                }
            }
        }
    }
}
