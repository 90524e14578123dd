/*
 * Robolectric tests that drive the BT search app from MainActivity through its home, search,
 * detail, favourites, send and share screens, and then test its view models on their own. Each
 * test compares what the screens show with the answers of its own MovieInterImpl catalogue for the
 * same keyword and page, so expected data is never hard-coded. until, reach and item step the main
 * looper until views exist. io runs repository queries on another thread. tearDown stops Koin and
 * clears BTApp.isLogin, so each test launches onto a fresh global state.
 */
package com.solneto.btsearch

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.haobo.btmovieiter.Movie
import com.haobo.btmovieiter.MovieInter
import com.haobo.btmovieiter.MovieInterImpl
import com.solneto.btsearch.db.DataRepository
import com.solneto.btsearch.ui.favorite.FavoriteFragment
import com.solneto.btsearch.ui.filmdetail.FilmDetailFragment
import com.solneto.btsearch.ui.home.HomeFragment
import com.solneto.btsearch.ui.search.SearchFragment
import com.solneto.btsearch.viewmodel.FavoriteViewModel
import com.solneto.btsearch.viewmodel.HistoryViewModel
import com.solneto.btsearch.viewmodel.MovieViewModel
import com.solneto.xbqcore.constants.FeatureEnum
import com.solneto.xbqcore.net.common.vo.UserFeatureVO
import com.solneto.xbqcore.ui.CommonProductActivity
import com.solneto.xbqcore.utils.CacheUtils
import com.solneto.xbqcore.utils.gson.GsonUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.host.AppLauncher
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class FilmsTest {
    /**
     * This instance serves as the test's reference: expected lists come from calling it directly,
     * and homeFirstLoadsAskForValidPages also delegates to it.
     */
    private val catalogue = MovieInterImpl()
    private lateinit var main: MainActivity

    @After
    fun tearDown() {
        // Dropping the global Koin context also discards the override that
        // homeFirstLoadsAskForValidPages loads, so it cannot leak into later tests.
        stopKoin()
        BTApp.isLogin = false // static: each test's app signs in afresh
    }

    /** Runs the main looper (clock too, so frames lay views out) until [cond] holds. */
    private fun until(cond: () -> Boolean) = assertTrue(AppLauncher.waitFor {
        // idleFor moves the looper clock ahead by 100 ms and runs every task due by then, so
        // delayed posts fire; the condition is checked after each step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); cond()
    })

    /**
     * Blocks the caller until the block has run on a fresh single-thread executor; a failure comes
     * back from get() wrapped in ExecutionException.
     */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()
    private fun repo() = GlobalContext.get().koin.get<DataRepository>()
    private fun nav() = main.findNavController(R.id.nav_host_fragment)
    /**
     * The activity's primary navigation fragment is the nav host, and the host's own primary
     * fragment is the destination on screen; the !! throws if no nav host exists yet.
     */
    private fun current(): Fragment? =
        main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment

    /**
     * Waits for both the fragment type and its view, so callers can read viewBinding at once right
     * after a navigate.
     */
    private inline fun <reified T : Fragment> reach(): T { until { current() is T && current()!!.view != null }; return current() as T }
    /**
     * A RecyclerView binds holders only for laid-out positions, so the test scrolls first and then
     * waits through layout passes until position i has a holder.
     */
    private fun item(rv: RecyclerView, i: Int): View { rv.scrollToPosition(i); until { rv.findViewHolderForAdapterPosition(i) != null }; return rv.findViewHolderForAdapterPosition(i)!!.itemView }
    private fun openDetail(movie: Movie): FilmDetailFragment {
        // The detail destination receives the film as Gson JSON under movie_json, so any Movie,
        // even one the catalogue cannot resolve, can be opened.
        nav().navigate(R.id.nav_film_detail, Bundle().apply { putString("movie_json", GsonUtil.toJson(movie)) })
        return reach()
    }
    /**
     * Gives the resource id that the toolbar's favourite icon was created from, or null when the
     * item or its icon is missing; it tells the full and outline icons apart.
     */
    private fun favIcon() = main.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_favorite)?.icon?.let { shadowOf(it).createdFromResId }
    /** The test's own call: the signed-in user's cached features get a valid BTSEARCH one. */
    private fun makeVip() = CacheUtils.setLoginData(CacheUtils.getLoginData().apply {
        // The expiry is 86,400,000 ms (24 hours) after now, so the cached BTSEARCH feature is
        // still valid for the rest of the test.
        userFeatures = listOf(UserFeatureVO(FeatureEnum.BTSEARCH, System.currentTimeMillis() + 86_400_000))
    })
    /**
     * Takes the first hit on page 0 and throws IndexOutOfBoundsException if the title matches
     * nothing.
     */
    private fun film(name: String) = catalogue.searchMovie(name, 0)[0]
    /**
     * Compares names as a set, so order is ignored and duplicates collapse.
     */
    private fun names(list: Iterable<Movie>) = list.map { it.name }.toSet()
    /**
     * Keeps order and passes null through, for checks where order matters, such as page 0 followed
     * by page 1.
     */
    private fun n(list: Iterable<Movie>?) = list?.map { it.name }

    @Test
    fun homeShowsAPageOfFilmsRefreshesAndOpensADetail() {
        main = AppLauncher.launch(false)
        val home = reach<HomeFragment>()
        // A lambda, so it reads pageSearchIndex anew each time and follows the index after a
        // refresh.
        val page = { names(catalogue.searchMovie("", home.movieViewModel.pageSearchIndex)) }
        until { home.datasource.size > 0 && names(home.datasource) == page() }
        val rv = home.viewBinding.recyclerview
        for (i in 0 until home.datasource.size) {
            val v = item(rv, i)
            assertEquals(home.datasource[i].name, v.findViewById<TextView>(R.id.tv_film_name)!!.text.toString())
            // A rating must start with 7, 8 or 9, may have a decimal part, and must end in the 分
            // suffix: "8.5分" passes, while "6.9分" and "10分" fail.
            assertTrue(v.findViewById<TextView>(R.id.tv_film_rating)!!.text.matches(Regex("[789](\\.\\d+)?分")))
            val cover = v.findViewById<android.widget.ImageView>(R.id.iv_film_image)!!.drawable
            // The cover of each row must be the drawable inflated from no_film_image_tip.
            assertEquals(R.drawable.no_film_image_tip, shadowOf(cover!!).createdFromResId)
        }
        val before = home.movieViewModel.pageSearchIndex
        // A refresh must both move the page index and replace the list with exactly that page's
        // films.
        home.viewBinding.llRefresh.performClick()
        until { home.movieViewModel.pageSearchIndex != before && names(home.datasource) == page() }

        val first = home.datasource[0].name
        item(rv, 0).performClick()
        assertEquals(first, reach<FilmDetailFragment>().viewBinding.tvTitle.text.toString())
    }

    @Test
    fun homeFirstLoadsAskForValidPages() {
        val asked = CopyOnWriteArrayList<Int>()
        // The override replaces the MovieInter binding with a wrapper that records each page asked
        // for. It is loaded before launch, so the home screen created by the launch resolves the
        // wrapper too.
        loadKoinModules(module(override = true) {
            single<MovieInter> { object : MovieInter by catalogue {
                override fun searchMovie(keyword: String, page: Int): List<Movie> = catalogue.searchMovie(keyword, page).also { asked += page }
            } }
        })
        main = AppLauncher.launch(false)
        // commitNow adds each extra HomeFragment synchronously under its own tag, from home0 to
        // home9.
        repeat(10) { main.supportFragmentManager.beginTransaction().add(HomeFragment(), "home$it").commitNow() }
        // Eleven requests means the launched home screen plus the ten added here.
        until { asked.size >= 11 }
        // The list is passed as the message, so a failure prints every page that was asked for.
        assertTrue(asked.toString(), asked.all { it >= 0 })
    }

    @Test
    fun searchFillsResultsKeepsHistoryAndPages() {
        main = AppLauncher.launch(false)
        nav().navigate(R.id.nav_search)
        val search = reach<SearchFragment>()
        var b = search.viewBinding
        // A search with an empty keyword only shows a toast asking for a keyword.
        b.ivSearch.performClick()
        assertEquals("请输入关键字搜索", ShadowToast.getTextOfLatestToast())

        // Sets the text and fires the IME search action, the same path as a keyboard search.
        fun find(key: String) { b.etKeyword.setText(key); b.etKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        find("e")
        until { n(search.datasource) == n(catalogue.searchMovie("e", 0)) }
        // Loading more must append page 1 after page 0, in that order.
        b.refreshLayout.autoLoadMore()
        until { n(search.datasource) == n(catalogue.searchMovie("e", 0) + catalogue.searchMovie("e", 1)) }
        openDetail(search.datasource[0])
        nav().popBackStack()
        assertTrue(reach<SearchFragment>() === search)
        // Tasks still pending after the return are flushed first, so a late reload of the list
        // would show up in the check below.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(n(catalogue.searchMovie("e", 0) + catalogue.searchMovie("e", 1)), n(search.datasource))
        b = search.viewBinding // the view was made anew

        find("星")
        // History tags are listed newest first.
        until { n(search.datasource) == n(catalogue.searchMovie("星", 0)) && b.tagContainer.tags == listOf("星", "e") }
        find("e")
        until { search.datasource.size == 6 }
        // Searching a keyword already in history neither duplicates it nor moves it to the front.
        assertEquals(listOf("星", "e"), b.tagContainer.tags)

        // Tapping a tag puts its keyword back in the search box.
        b.tagContainer.getChildAt(0).performClick()
        assertEquals("星", b.etKeyword.text.toString())
        b.tvClearHistory.performClick()
        until { b.tagContainer.tags.isEmpty() }
        // Clearing history must empty the stored table as well as the tags.
        assertTrue(io { repo().findSearchHistoryInfos() }.isEmpty())
    }

    @Test
    fun detailShowsFilmTogglesFavouriteAndDownloadsBehindVip() {
        main = AppLauncher.launch(false)
        val movie = film("盗梦空间")
        val detail = openDetail(movie)
        // Download sources load asynchronously; the checks below need them first.
        until { detail.dataSourceInfos.size > 0 }
        assertEquals(movie.name, detail.viewBinding.tvTitle.text.toString())
        assertEquals(catalogue.getMovieDetail(movie.detailUrl).infos, detail.dataSourceInfos.toList())
        // A Glide target tag on the cover view shows that an image request was attached to it.
        assertNotNull(detail.viewBinding.ivMovieCover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))

        // The menu handler is called with a RoboMenuItem directly, without clicking the toolbar;
        // isFavoriate is read as the fragment names it.
        detail.onOptionsItemSelected(RoboMenuItem(R.id.action_favorite))
        until { detail.isFavoriate && favIcon() == R.drawable.ic_favorite_full_white }
        assertNotNull(io { repo().findFavoriteInfo(movie.detailUrl) })
        detail.onOptionsItemSelected(RoboMenuItem(R.id.action_favorite))
        until { !detail.isFavoriate && favIcon() == R.drawable.ic_favorite_white }
        assertNull(io { repo().findFavoriteInfo(movie.detailUrl) })

        detail.onOptionsItemSelected(RoboMenuItem(R.id.action_download))
        // Without the BTSEARCH feature, a download opens the purchase screen and no download
        // sheet.
        assertEquals(CommonProductActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        makeVip()
        // With the feature cached, the same action opens a bottom sheet of download links, two of
        // them for this film.
        detail.onOptionsItemSelected(RoboMenuItem(R.id.action_download))
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        val links = sheet.findViewById<RecyclerView>(R.id.recyclerview_download_url)!!
        assertEquals(2, links.adapter!!.itemCount)
        item(links, 0).performClick()
        val link = catalogue.getMovieDetail(movie.detailUrl).downloads[0]
        // The confirmation is looked for among the window's views, not among toasts.
        until { texts(main.window.decorView).contains("${link.name}已加入下载列表") }
        assertEquals(link.name, io { repo().findDownloadInfoByUrl(link.downurl) }!!.name)
        assertTrue(!sheet.isShowing)
    }

    /**
     * Collects the text of every TextView, subclasses included, in depth-first order; views of
     * other kinds add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun detailThatCannotLoadAlertsAndGoesBack() {
        main = AppLauncher.launch(false)
        // The feature is cached first, so the download action below reaches the links check and
        // does not open the purchase screen.
        makeVip()
        // A film whose detail page the catalogue cannot load, so the detail screen takes its
        // failure path.
        val detail = openDetail(Movie("无此片", "${MovieInterImpl.SITE}/cover/0.jpg", "${MovieInterImpl.SITE}/detail/0.html"))
        until { (ShadowDialog.getLatestDialog() as? SweetAlertDialog)?.contentText == "加载资源信息失败，即将返回上一界面" }
        detail.onOptionsItemSelected(RoboMenuItem(R.id.action_download))
        // With no sources loaded, a download only shows a toast.
        assertEquals("暂无可用的下载链接，我们会尽快添加到资源库", ShadowToast.getTextOfLatestToast())
        ShadowDialog.getLatestDialog().findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button)!!.performClick()
        // Confirming the alert must pop back to the home screen.
        reach<HomeFragment>()
    }

    @Test
    fun favouritesListKeptFilmsAndOpenTheirDetail() {
        main = AppLauncher.launch(false)
        nav().navigate(R.id.nav_favorite)
        val empty = reach<FavoriteFragment>()
        // With no favourites, the empty-state view is shown.
        until { empty.viewBinding.tvNoData.visibility == View.VISIBLE }

        val movie = film("千与千寻")
        val detail = openDetail(movie)
        detail.onOptionsItemSelected(RoboMenuItem(R.id.action_favorite))
        until { detail.isFavoriate }
        nav().navigate(R.id.nav_favorite)
        val favorites = reach<FavoriteFragment>()
        // One favourite must fill the list and hide the empty-state view.
        until { favorites.dataSource.size == 1 && favorites.viewBinding.tvNoData.visibility == View.GONE }
        val v = item(favorites.viewBinding.recyclerview, 0)
        assertEquals(movie.name, v.findViewById<TextView>(R.id.tv_film_name)!!.text.toString())
        v.performClick()
        val opened = reach<FilmDetailFragment>()
        assertEquals(movie.detailUrl, opened.movie.detailUrl)
        // A detail screen opened from favourites must load as already favourited.
        until { opened.isFavoriate }
    }

    @Test
    fun sendAndShareShowTheirText() {
        main = AppLauncher.launch(false)
        nav().navigate(R.id.nav_send)
        assertEquals("This is send Fragment", reach<Fragment>().view!!.findViewById<TextView>(R.id.text_send)!!.text.toString())
        nav().navigate(R.id.nav_share)
        // Safe calls, because the share fragment may not be current or have a view yet when the
        // first check runs.
        until { current()?.view?.findViewById<TextView>(R.id.text_share)?.text == "This is share Fragment" }
    }

    @Test
    fun historyKeepsNewestFirstOnceFavouriteTogglesAndPagingWrapsToFirstPage() {
        // These view models are built directly on the Koin repository, without any screen.
        val history = HistoryViewModel(repo())
        listOf("a", "b", "a").forEach { history.addSearchHistory(it) }
        history.findAllSearchHistory()
        // Adding a, b, a gives [b, a]: the repeated a is not duplicated and keeps its old place.
        until { history.findHistorylistLiveData.value?.map { it.name } == listOf("b", "a") }

        val favorites = FavoriteViewModel(repo())
        val movie = film("霸王别姬")
        favorites.toggleFavorite(movie)
        // The first toggle adds the film; the second one below deletes it, each confirmed through
        // its own LiveData.
        until { favorites.addFavoriteLiveData.value == true }
        assertEquals(movie.name, io { repo().findFavoriteInfo(movie.detailUrl) }!!.name)
        favorites.toggleFavorite(movie)
        until { favorites.deleteFavoriteLiveData.value == true }
        assertNull(io { repo().findFavoriteInfo(movie.detailUrl) })

        val movies = MovieViewModel(catalogue)
        movies.pageSearchIndex = 2
        movies.searchMoreMovie()
        // With the index at 2, loading more fetches page 3.
        until { n(movies.searchMoreMovielistLiveData.value) == n(catalogue.searchMovie("", 3)) }
        movies.searchMoreMovie()
        // With the index at 3, the next load wraps: the index becomes 0 and page 0 is fetched.
        until { movies.pageSearchIndex == 0 && n(movies.searchMoreMovielistLiveData.value) == n(catalogue.searchMovie("", 0)) }
    }
}
