/*
 * Movie search screen: a keyword from the edit box or a history tag runs a search through
 * MovieViewModel and is recorded through HistoryViewModel. The results fill a shared data source
 * bound to the RecyclerView. Paging is done by load-more on the refresh layout. LiveData from both
 * view models is observed against the view lifecycle, and one loading observer serves both of
 * them.
 */
package com.solneto.btsearch.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.afollestad.mnmlscreenrecord.common.view.onDebouncedClick
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.haobo.btmovieiter.Movie
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.FragmentSearchBinding
import com.solneto.btsearch.ext.toast
import com.solneto.btsearch.ui.misc.LoadingObserver
import com.solneto.btsearch.viewmodel.HistoryViewModel
import com.solneto.btsearch.viewmodel.MovieViewModel
import com.solneto.xbqcore.view.tagview.TagView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SearchFragment : Fragment() {
    lateinit var viewBinding: FragmentSearchBinding
    /**
     * This list outlives the view, so rows that were already added stay in place when the view is
     * rebuilt.
     */
    var datasource: DataSource<Movie> = dataSourceTypedOf<Movie>()
    // the results already in datasource: a re-created view is handed them again
    private var shownMore: List<Movie>? = null
    /**
     * Same as shownMore, but for the full search result, which replaces the whole list.
     */
    private var shownSearch: List<Movie>? = null
    val movieViewModel: MovieViewModel by viewModel()
    val historyViewModel: HistoryViewModel by viewModel()
    /**
     * The context is passed as a parameter, and inject resolves it lazily on first access, which
     * happens during onCreateView.
     */
    val showloading: LoadingObserver by inject { parametersOf(context) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, and the menu is not cleared.
        setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must be assigned before the init calls below, since each of them reads
        // viewBinding.
        this.viewBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_search, container, false)
        initLoadingObserver()
        initSearchEdit()
        initHistory()
        initSearchResult()
        return viewBinding.root
    }

    /**
     * 初始化影片搜索视图
     */
    private fun initSearchEdit() {
        viewBinding.ivSearch.onDebouncedClick {
            doSearch()
        }
        // The history panel is visible only while the keyword box has focus.
        viewBinding.etKeyword.setOnFocusChangeListener { v, hasFocus ->
            viewBinding.llHisotry.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        // This shows the panel again when the box is tapped while it already has focus, because no
        // focus change fires then.
        viewBinding.etKeyword.setOnClickListener {
            viewBinding.llHisotry.visibility = View.VISIBLE
        }
        viewBinding.etKeyword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * 初始化历史记录
     */
    private fun initHistory() {
        historyViewModel.findHistorylistLiveData.observe(viewLifecycleOwner, Observer {
            // The whole tag list is replaced with the names of the loaded history entries.
            viewBinding.tagContainer.tags = it.map { item-> item.name }
        })
        historyViewModel.addHistorylistLiveData.observe(viewLifecycleOwner, Observer {
            // A newly saved keyword is inserted at index 0, so the most recent search shows first.
            viewBinding.tagContainer.addTag(it, 0)
        })
        historyViewModel.deleteHistorylistLiveData.observe(viewLifecycleOwner, Observer {
            // Tags are cleared only when the deletion reports true.
            if (it) viewBinding.tagContainer.removeAllTags()
        })
        viewBinding.tagContainer.setOnTagClickListener(object : TagView.OnTagClickListener {
            override fun onTagCrossClick(position: Int) {
            }

            override fun onTagLongClick(position: Int, text: String?) {
            }

            override fun onTagClick(position: Int, text: String?) {
                viewBinding.etKeyword.setText(text)
                // This puts the cursor after the inserted text, and a null tag text places it at
                // 0.
                viewBinding.etKeyword.setSelection(text?.length ?: 0)
            }

            override fun onSelectedTagDrag(position: Int, text: String?) {
            }
        })
        viewBinding.tvClearHistory.setOnClickListener {
            historyViewModel.deleteAllSearchHistory()
        }
        // The request comes after the observers are registered, so the loaded list reaches
        // findHistorylistLiveData while it is being observed.
        historyViewModel.findAllSearchHistory()
    }

    /**
     * 初始化影片搜索结果
     */
    private fun initSearchResult() {
        viewBinding.recyclerview.setup(SearchResultSetupBlock(this))
        // 更多数据
        movieViewModel.searchMoreMovielistLiveData.observe(viewLifecycleOwner, Observer {
            // Identity, not equality, is compared here, so a new list with the same movies is
            // still appended and only the redelivered instance is skipped.
            if (it === shownMore) return@Observer
            shownMore = it
            datasource.addAll(it)
            // This ends the load-more footer once the new page is in the list.
            viewBinding.refreshLayout.finishLoadMore()
        })
        // 搜索结果
        movieViewModel.searchMovielistLiveData.observe(viewLifecycleOwner, Observer {
            if (it === shownSearch) return@Observer
            shownSearch = it
            datasource.clear() // 先清除原来的数据
            datasource.addAll(it)
        })
        viewBinding.refreshLayout.apply {
            // 刷新
            setOnRefreshListener(FinishRefreshListener)
            // 加载更多
            setOnLoadMoreListener {
                movieViewModel.searchMoreMovie()
            }
        }
    }

    /**
     * 添加Loadingobserver，统一处理loading
     */
    private fun initLoadingObserver() {
        // Both view models push their progress into the same observer, so loading from either one
        // is handled in one place.
        movieViewModel.progressDialogLiveData.observe(viewLifecycleOwner, showloading)
        historyViewModel.progressDialogLiveData.observe(viewLifecycleOwner, showloading)

    }


    fun doSearch() {
        // Trimming means a keyword of only spaces counts as empty and shows the toast.
        val keyword = viewBinding.etKeyword.text.toString().trim()

        if (keyword.isNotEmpty()) {
            // The history panel is hidden, the keyword is saved, and then the search runs.
            viewBinding.llHisotry.visibility = View.GONE
            historyViewModel.addSearchHistory(keyword)
            movieViewModel.searchMovie(keyword)
        } else context?.toast("请输入关键字搜索")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // This removes any items already in the menu before the super call, so the screen shows no
        // options from elsewhere.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }
}
