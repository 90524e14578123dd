/*
 * Builds the bottom-sheet list of download links for a film. It uses the fragment's download list
 * as the data source and writes each entry's name into a row. When a row is tapped, it queues that
 * entry together with the film's image URL and then closes the sheet. Clicks look up the entry by
 * index in that shared list at tap time.
 */
package com.solneto.btsearch.ui.filmdetail

import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.recyclical.RecyclicalSetup
import com.afollestad.recyclical.itemdefinition.RealItemDefinition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.haobo.btmovieiter.MovieDetail
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.BtItemMovieDownloadBinding
import com.solneto.xbqcore.base.BindingViewHolder

internal class DownloadUrlsSetupBlock(
    private val fragment: FilmDetailFragment,
    private val dialog: BottomSheetDialog
) : Function1<RecyclicalSetup, Unit> {
    override fun invoke(setup: RecyclicalSetup) {
        setup.withLayoutManager(LinearLayoutManager(fragment.context))
        setup.withDataSource(fragment.datasourceDownloads)
        // The definition is keyed by the item class name, and the registration at the end ties
        // that type to the row layout.
        val definition =
            RealItemDefinition<MovieDetail.MoviceDownload, BindingViewHolder<BtItemMovieDownloadBinding>>(
                setup,
                MovieDetail.MoviceDownload::class.java.name
            )
        with(definition) {
            onBind(::BindingViewHolder) { _, item ->
                itemBinding.tvDownload.text = item.name
            }
            onClick { index ->
                val info = fragment.datasourceDownloads[index]
                fragment.downloadViewModel.addDownlaodInfo(
                    info.name,
                    info.downurl,
                    fragment.movie.imageUrl
                )
                // The sheet closes only after the download has been queued.
                dialog.dismiss()
            }
        }
        setup.registerItemDefinition(R.layout.bt_item_movie_download, definition)
    }

}
