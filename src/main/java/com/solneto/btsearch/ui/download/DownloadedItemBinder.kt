/*
 * Fills one downloaded-item row: it loads the cover image, sets the title and shows the total
 * size, or a fixed fallback label when the size is null or empty. As a (holder, index, item)
 * function object it can stand in for a binding lambda; index is unused.
 */
package com.solneto.btsearch.ui.download

import android.net.Uri
import com.bumptech.glide.Glide
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.BtItemDownloadedInfoBinding
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.xbqcore.base.BindingViewHolder

internal object DownloadedItemBinder:(BindingViewHolder<BtItemDownloadedInfoBinding>, Int, DownloadInfo  )->Unit{
    override fun invoke(holder: BindingViewHolder<BtItemDownloadedInfoBinding>, index: Int, item: DownloadInfo) {
        holder.itemBinding.apply {
            // The thumbnail loads first at 30% size, and the placeholder shows until a load
            // finishes.
            Glide.with(holder.itemView).load(Uri.parse(item.imageUrl)).thumbnail(0.3f).placeholder(R.drawable.no_film_image_tip).into(ivMovieCover)
            tvTitle.text = item.name
            tvFileSize.text = if (item.totalSize.isNullOrEmpty()) "未知大小" else item.totalSize
        }
    }
}
