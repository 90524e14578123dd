/*
 * Shows one movie's detail screen: it reads a movie passed as JSON in the fragment arguments,
 * fills the title, cover image and an intro list, and asks MovieViewModel for the full detail.
 * Results come back through LiveData observers that onCreate registers with the fragment as
 * lifecycle owner, so they are in place before onCreateView starts any request. Favorite state
 * lives in isFavoriate; each favorite result updates it and invalidates the options menu, which
 * makes onPrepareOptionsMenu redraw the heart icon. The download action opens a bottom sheet of
 * links only when the loaded detail has any.
 */
package com.solneto.btsearch.ui.filmdetail

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.haobo.btmovieiter.Movie
import com.haobo.btmovieiter.MovieDetail
import com.tapadoo.alerter.Alerter
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.DlgDownloadUrlsBinding
import com.solneto.btsearch.databinding.FragmentFilmDetailBinding
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.btsearch.ext.ensureVip
import com.solneto.btsearch.ext.toast
import com.solneto.btsearch.ui.misc.LoadingObserver
import com.solneto.btsearch.ui.misc.NotScrolledLinearLayoutManager
import com.solneto.btsearch.viewmodel.DownloadViewModel
import com.solneto.btsearch.viewmodel.FavoriteViewModel
import com.solneto.btsearch.viewmodel.MovieViewModel
import com.solneto.xbqcore.utils.gson.GsonUtil
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class FilmDetailFragment : Fragment() {
    lateinit var viewBinding: FragmentFilmDetailBinding

    /**
     * Set in onCreateView from the argument JSON; it stays unset when that JSON is missing or
     * empty.
     */
    lateinit var movie: Movie

    val movieViewModel by lazy { getViewModel<MovieViewModel>() }
    val downloadViewModel by lazy { getViewModel<DownloadViewModel>() }
    val favoriteViewModel: FavoriteViewModel by lazy(FavoriteViewModelInitializer(this, null, null))
    val dataSourceInfos = dataSourceTypedOf<String>()
    val datasourceDownloads = dataSourceTypedOf<MovieDetail.MoviceDownload>()
    /**
     * Resolved through Koin on first use, passing the current context as the injection parameter.
     */
    val showloading by lazy { getKoin().get<LoadingObserver> { parametersOf(context) } }

    /**
     * Starts false, so the menu shows the empty heart until findFavorite answers.
     */
    var isFavoriate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        movieViewModel.apply {
            progressDialogLiveData.observe(this@FilmDetailFragment, showloading)

        }
        downloadViewModel.apply {
            // The emitted value is destructured and only its second component, the added
            // DownloadInfo, is used, for its name in the alert text.
            addDownloadLiveData.observe(this@FilmDetailFragment, { (_, dl: DownloadInfo) ->
                Alerter.create(activity!!)
                    .setTitle("通知")
                    .setText("${dl.name}已加入下载列表")
                    .setBackgroundColor(R.color.alert_success)
                    .show()
            })
        }.also {
            movieViewModel.getMovieDetailLiveData.observe(this@FilmDetailFragment, MovieDetailObserver(this))
        }

        favoriteViewModel.apply {
            addFavoriteLiveData.observe(this@FilmDetailFragment, { _ ->
                isFavoriate = true
                activity?.invalidateOptionsMenu()
            })

            deleteFavoriteLiveData.observe(this@FilmDetailFragment, { _ ->
                isFavoriate = false
                activity?.invalidateOptionsMenu()
            })

            // findFavorite yields null when the movie is not stored, so a null result means not a
            // favorite.
            findFavoriteLiveData.observe(this@FilmDetailFragment, { ret ->
                isFavoriate = ret != null
                activity?.invalidateOptionsMenu()
            })
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any items already in the menu, so the film detail menu is the only
        // one shown.
        menu.clear()
        inflater.inflate(R.menu.film_detail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs again after each invalidateOptionsMenu call from the favorite observers, so the
        // icon follows isFavoriate.
        menu.findItem(R.id.action_favorite).apply {
            if (isFavoriate)
                setIcon(R.drawable.ic_favorite_full_white)
            else
                setIcon(R.drawable.ic_favorite_white)
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_download -> {
                // The whole download branch runs only inside the ensureVip block.
                context?.ensureVip {
                    // Reads the last loaded detail directly; before the request answers, the value
                    // is null and the toast is shown instead of the sheet.
                    movieViewModel.getMovieDetailLiveData.value.let {
                        if (it == null || it.downloads.isEmpty())
                            context?.toast("暂无可用的下载链接，我们会尽快添加到资源库")
                        else
                            showDownloadUrlDialogs()
                    }
                }
            }
            R.id.action_favorite -> {
                favoriteViewModel.toggleFavorite(movie)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = DataBindingUtil.inflate(
            getLayoutInflater(),
            R.layout.fragment_film_detail,
            container,
            false
        )

        // A missing argument and an empty string are treated the same: both leave the screen by
        // popping the back stack.
        val json = arguments?.getString("movie_json", "") ?: ""
        if (json.isEmpty()) {
            findNavController().popBackStack()
            // Returns early, before any view setup or request, because there is no movie to show.
            return viewBinding.root
        }
        movie = GsonUtil.fromJson(json, Movie::class.java)
        if (movie == null) return viewBinding.root

        viewBinding.apply {
            tvTitle.text = movie.name
            Glide.with(this@FilmDetailFragment)
                .load(Uri.parse(movie.imageUrl))
                .into(ivMovieCover)
            // The intro list uses NotScrolledLinearLayoutManager and shows tvNoIntro while
            // dataSourceInfos is empty.
            recyclerviewInfos.setup {
                withEmptyView(tvNoIntro)
                withLayoutManager(
                    NotScrolledLinearLayoutManager(
                        context
                    )
                )
                withDataSource(dataSourceInfos)
                withItem(R.layout.bt_item_movie_intro_info, IntroInfoItemBlock)
            }
        }

        // The request is made only when the view model holds no detail yet, so rebuilding the view
        // while a result is kept does not fetch it again.
        if (movieViewModel.getMovieDetailLiveData.value == null)
            movie.detailUrl.let {
                movieViewModel.getMovieDetail(it)
            }

        // Checked on each view creation, so the heart icon reflects the stored state, not only
        // this screen's toggles.
        favoriteViewModel.findFavorite(movie.detailUrl)
        return viewBinding.root
    }

    fun showDownloadUrlDialogs() {
        // A new sheet is built on each call; nothing here keeps a reference to an earlier one.
        val sheetDialog = BottomSheetDialog(context!!)
        // The content is inflated with a null parent because setContentView attaches it to the
        // dialog.
        val viewBind: DlgDownloadUrlsBinding = DataBindingUtil.inflate(layoutInflater,
            R.layout.dlg_download_urls, null, false)
        // The sheet is passed to the setup block together with the fragment.
        viewBind.recyclerviewDownloadUrl.setup(DownloadUrlsSetupBlock(this, sheetDialog))
        sheetDialog.setContentView(viewBind.root)
        sheetDialog.show()
    }

}
