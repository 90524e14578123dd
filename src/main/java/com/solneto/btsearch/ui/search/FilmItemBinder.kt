/*
 * Binds one Movie to a film list row: the poster is loaded into the image view by Glide from the
 * movie's image URL, the name is shown as text, and a rating from 7.0 to 9.5 is derived from the
 * name and shown both as a number and as stars.
 */
package com.solneto.btsearch.ui.search

import android.net.Uri
import com.bumptech.glide.Glide
import com.haobo.btmovieiter.Movie
import com.solneto.btsearch.databinding.BtItemFilmBinding
import com.solneto.xbqcore.base.BindingViewHolder
import kotlin.random.Random

internal object FilmItemBinder : (BindingViewHolder<BtItemFilmBinding>, Int, Movie) -> Unit {
    override fun invoke(holder: BindingViewHolder<BtItemFilmBinding>, index: Int, item: Movie) {
        Glide.with(holder.itemBinding.ivFilmImage)
            .load(Uri.parse(item.imageUrl))
            .into(holder.itemBinding.ivFilmImage)
        holder.itemBinding.tvFilmName.text = item.name
        // Pseudo rating in [7.0, 9.5], stable per movie name
        val rate = Random(item.name.hashCode()).nextInt(100, 10000).rem(26).times(0.1f) + 7
        holder.itemBinding.tvFilmRating.text = "${rate}分"
        // The stars get half the score, so 7.0 to 9.5 becomes 3.5 to 4.75 and 8.3 becomes 4.15.
        holder.itemBinding.ratingbar.rating = rate/2f
    }
}
