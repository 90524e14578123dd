/*
 * Shows the user's favorite films in a two-column grid and opens a film's detail screen when one
 * is tapped. onCreate subscribes to the view model's favorites LiveData, and onCreateView binds
 * the RecyclerView to the same data source. onResume asks the view model to reload, so the list
 * refreshes each time the screen returns.
 */
package com.solneto.btsearch.ui.favorite

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.bumptech.glide.Glide
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.BtItemFilmBinding
import com.solneto.btsearch.databinding.FragmentFavoriteBinding
import com.solneto.btsearch.db.entity.FavoriteInfo
import com.solneto.btsearch.ui.misc.LoadingObserver
import com.solneto.btsearch.viewmodel.FavoriteViewModel
import com.solneto.xbqcore.base.BindingViewHolder
import com.solneto.xbqcore.utils.gson.GsonUtil
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import kotlin.random.Random

class FavoriteFragment : Fragment() {
    lateinit var viewBinding: FragmentFavoriteBinding
    val favoriteViewModel by inject<FavoriteViewModel>()
    /**
     * Created with the fragment, not the view, so it keeps its items while the view is torn down
     * and rebuilt.
     */
    val dataSource = dataSourceTypedOf<FavoriteInfo>()
    val showloading: LoadingObserver by inject { parametersOf(context) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment as owner, which matches the data source outliving the view.
        favoriteViewModel.findAllFavoriteLiveData.observe(this, Observer { list ->
            dataSource.clear()
            dataSource.addAll(list)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_favorite, container, false)
        viewBinding.recyclerview.setup {
            // tvNoData is shown while the data source is empty.
            withEmptyView(viewBinding.tvNoData)
            withLayoutManager(GridLayoutManager(context, 2))
            withDataSource(dataSource)

            withItem<FavoriteInfo, BindingViewHolder<BtItemFilmBinding>>(R.layout.bt_item_film) {
                onBind(::BindingViewHolder) { _, item ->
                    Glide.with(itemBinding.ivFilmImage)
                        .load(Uri.parse(item.imageUrl))
                        .placeholder(R.drawable.no_film_image_tip)
                        .into(itemBinding.ivFilmImage)
                    // In the rating below, the same name always gives the same seed and the same
                    // rating. For example, a draw of 1234 gives 1234 % 26 = 12, then 12 * 0.1 + 7
                    // = 8.2.
                    itemBinding.tvFilmName.text = item.name
                    // Pseudo rating between 7.0 and 9.5, seeded by the film name
                    itemBinding.tvFilmRating.text = "${Random(item.name.hashCode()).nextInt(100, 10000) % 26 * 0.1f + 7}分"
                }

                onClick {
                    val bundle = Bundle()
                    // The whole FavoriteInfo goes to the detail screen as a JSON string.
                    bundle.putString("movie_json", GsonUtil.toJson(item))
                    findNavController().navigate(R.id.nav_film_detail, bundle)
                }
            }
        }

        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // The reloaded list arrives through the observer registered in onCreate.
        favoriteViewModel.findAllFavorite()
    }
}
