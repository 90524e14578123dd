/*
 * Shows a two-column grid of at most six randomly chosen movies, reshuffles it from a refresh
 * button and opens a detail screen when a movie is tapped. Search results reach the grid through
 * the view model's LiveData, which is observed in onCreate and fills the data source that the grid
 * reads. A second LiveData drives the loading indicator. A search starts on first creation only
 * while no result list is held yet.
 */
package com.solneto.btsearch.ui.home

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
import com.afollestad.mnmlscreenrecord.common.view.onDebouncedClick
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.bumptech.glide.Glide
import com.haobo.btmovieiter.Movie
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.BtItemFilmBinding
import com.solneto.btsearch.databinding.FragmentHomeBinding
import com.solneto.btsearch.ui.misc.LoadingObserver
import com.solneto.btsearch.ui.misc.LogLifecyclerObserver
import com.solneto.btsearch.viewmodel.MovieViewModel
import com.solneto.xbqcore.base.BindingViewHolder
import com.solneto.xbqcore.utils.gson.GsonUtil
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Random

class HomeFragment : Fragment() {

    lateinit var viewBinding: FragmentHomeBinding
    /**
     * The onCreate observer and the grid built in onCreateView share this source. It is created
     * with the fragment, so results can land in it before any view exists.
     */
    var datasource: DataSource<Movie> = dataSourceTypedOf()
    val movieViewModel: MovieViewModel by viewModel()
    val showloading: LoadingObserver by inject { parametersOf(context) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each delivery replaces the whole grid with a shuffled sample of at most six items: 10
        // results give 6, 4 results give all 4, and an empty list empties the grid.
        movieViewModel.searchMoreMovielistLiveData.observe(this, Observer<List<Movie>> { t ->
            datasource.clear()
            datasource.addAll(t.shuffled().subList(0, Math.min(6, t.size)))
        })
        movieViewModel.progressDialogLiveData.observe(this, showloading)
        lifecycle.addObserver(LogLifecyclerObserver("HomeFragment"))
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves the layout unattached, because the fragment returns the root and
        // the framework adds it.
        viewBinding = DataBindingUtil.inflate<FragmentHomeBinding>(
            inflater, R.layout.fragment_home, container
            , false
        )


        viewBinding.recyclerview.setup {
            withDataSource(datasource)
            withLayoutManager(GridLayoutManager(context, 2))
            withItem<Movie, BindingViewHolder<BtItemFilmBinding>>(R.layout.bt_item_film) {
                onBind({ v -> BindingViewHolder(v) }) { i, item ->
                    Glide.with(itemBinding.ivFilmImage)
                        .load(Uri.parse(item.imageUrl))
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.no_film_image_tip)
                        .into(itemBinding.ivFilmImage)
                    itemBinding.tvFilmName.text = item.name
                    // Pseudo rating from 7.0 to 9.0, stable for the same film name
                    val rating =
                        Math.abs(Random(item.name.hashCode().toLong()).nextInt()) % 21 * 0.1F + 7.0F
                    // Halving maps the 7.0–9.0 score onto the bar, so 8.4 sets it to 4.2.
                    itemBinding.ratingbar.rating = rating / 2
                    itemBinding.tvFilmRating.text = "${rating}分"
                }
                onClick {
                    val bundle = Bundle()
                    // The detail screen receives the whole movie as JSON under movie_json, so both
                    // sides must agree on that key and on the Movie fields.
                    bundle.putString(
                        "movie_json",
                        GsonUtil.toJson(item)
                    )
                    findNavController().navigate(R.id.nav_film_detail, bundle)
                }
            }
        }
        viewBinding.llRefresh.onDebouncedClick {
            // Refresh calls the same search with the same argument as the first load.
            movieViewModel.searchMoreMovie(true)
        }
        return viewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only a missing result list triggers this. The starting page is then drawn from 0 to 39
        // before the first search.
        if(movieViewModel.searchMoreMovielistLiveData.value == null){
            // First load starts from a random result page
            movieViewModel.pageSearchIndex = Random().nextInt(40)
            movieViewModel.searchMoreMovie(true)
        }
    }



}
