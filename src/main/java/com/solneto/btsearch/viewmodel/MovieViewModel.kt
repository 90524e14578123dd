/*
 * Fetches movie lists and details through MovieInter on the network executor and posts each result
 * to its own LiveData. A keyword search resets paging to page 0, and later searchMoreMovie calls
 * reuse that keyword to step through the following pages. Most calls show the shared progress
 * dialog before starting and hide it just before posting the data.
 */
package com.solneto.btsearch.viewmodel

import androidx.lifecycle.MutableLiveData

import com.haobo.btmovieiter.Movie
import com.haobo.btmovieiter.MovieDetail
import com.haobo.btmovieiter.MovieInter
import com.solneto.xbqcore.base.AppExecutors
import com.solneto.xbqcore.base.BaseViewModel

/**
 * 影视
 */
class MovieViewModel(val movieInter: MovieInter) : BaseViewModel() {
    val searchMovielistLiveData = MutableLiveData<List<Movie>>()
    val searchMoreMovielistLiveData = MutableLiveData<List<Movie>>() // 查看更多
    val getFindMovieListLiveData = MutableLiveData<List<Movie>>() // 最新热点影片
    val getHighScoreMovieListLiveData = MutableLiveData<List<Movie>>() // 首页高分推荐
    val getMovieDetailLiveData = MutableLiveData<MovieDetail>()

    /**
     * Set by searchMovie and read by searchMoreMovie, so a keyword search has to run before
     * paging.
     */
    var keyword = ""
    var pageSearchIndex: Int = 0

    fun searchMovie(key: String) {
        keyword = key
        pageSearchIndex = 0
        progressDialogLiveData.postValue(true)
        AppExecutors.runNetworkIO {
            val searchMovie = movieInter.searchMovie(key, 0)
            progressDialogLiveData.postValue(false)
            searchMovielistLiveData.postValue(searchMovie)
        }
    }

    fun searchMoreMovie(isShowLoadingDialog: Boolean = false) {
        // The page advances before the request, so the first call after searchMovie asks for page
        // 1.
        pageSearchIndex++
        if (isShowLoadingDialog) {
            progressDialogLiveData.postValue(true)
        }
        AppExecutors.runNetworkIO {
            // If the advanced page comes back empty, paging wraps to page 0 and that page is
            // fetched instead. For example, with results only on pages 0 to 2, the third call
            // moves to page 3, finds it empty and posts page 0 again.
            if (movieInter.searchMovie(keyword, pageSearchIndex).size == 0) {
                pageSearchIndex = 0
            }
            val searchMovie = movieInter.searchMovie(keyword, pageSearchIndex)
            searchMoreMovielistLiveData.postValue(searchMovie)
            if (isShowLoadingDialog) {
                progressDialogLiveData.postValue(false)
            }
        }
    }

    fun getFindMovie() {
        progressDialogLiveData.postValue(true)
        AppExecutors.runNetworkIO {
            val findMovie = movieInter.findMovie
            progressDialogLiveData.postValue(false)
            getFindMovieListLiveData.postValue(findMovie)
        }
    }

    fun getHighScoreMovie() {
        progressDialogLiveData.postValue(true)
        AppExecutors.runNetworkIO {
            val highScoreMovie = movieInter.highScoreMovie
            progressDialogLiveData.postValue(false)
            getHighScoreMovieListLiveData.postValue(highScoreMovie)
        }
    }

    fun getMovieDetail(url: String) {
        progressDialogLiveData.postValue(true)
        AppExecutors.runNetworkIO {
            val highScoreMovie = movieInter.getMovieDetail(url)
            progressDialogLiveData.postValue(false)
            getMovieDetailLiveData.postValue(highScoreMovie)
        }
    }
}
