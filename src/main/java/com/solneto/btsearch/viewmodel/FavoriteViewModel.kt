/*
 * Runs each favorites operation as a task on the database executor and reports the outcome through
 * LiveData, using postValue because the work runs off the main thread. Reads post the data itself,
 * while add and delete post true once the repository call returns. Favorites are looked up by the
 * movie's detail URL. No method returns a value, so callers learn of results only by observing
 * these fields.
 */
package com.solneto.btsearch.viewmodel

import androidx.lifecycle.MutableLiveData

import com.haobo.btmovieiter.Movie
import com.solneto.btsearch.db.DataRepository
import com.solneto.btsearch.db.entity.FavoriteInfo
import com.solneto.xbqcore.base.AppExecutors
import com.solneto.xbqcore.base.BaseViewModel
import com.solneto.xbqcore.utils.TimeUtils

/**
 * 收藏
 */
class FavoriteViewModel(val dataRepository: DataRepository) : BaseViewModel() {
    val findAllFavoriteLiveData = MutableLiveData<List<FavoriteInfo>>()
    val addFavoriteLiveData = MutableLiveData<Boolean>()
    val deleteFavoriteLiveData = MutableLiveData<Boolean>()
    val deleteAllFavoriteLiveData = MutableLiveData<Boolean>()
    val findFavoriteLiveData = MutableLiveData<FavoriteInfo>()
    /**
     * 获取全部收藏数据
     */
    fun findAllFavorite() {
        AppExecutors.runDbIO {
            val listFavorite = dataRepository.findAllFavoriteInfos()
            findAllFavoriteLiveData.postValue(listFavorite)
        }
    }
    /**
     * 删除全部收藏
     */
    fun deleteAllFavorite() {
        AppExecutors.runDbIO {
            dataRepository.deleteAllFavoriteInfos()
            deleteAllFavoriteLiveData.postValue(true)
        }
    }

    fun addFavorite(movie: Movie) {
        AppExecutors.runDbIO {
            // Stores the movie's name, image URL and detail URL, plus the current time read from
            // TimeUtils at the moment the task runs.
            val favoriteInfo = FavoriteInfo(
                movie.name,
                TimeUtils.now().time,
                movie.imageUrl,
                movie.detailUrl
            )
            dataRepository.addFavoriteInfo(favoriteInfo)
            addFavoriteLiveData.postValue(true)
        }
    }

    fun toggleFavorite(movie: Movie) {
        AppExecutors.runDbIO {
            // The lookup runs on the database thread. deleteFavorite or addFavorite then each
            // schedule a task of their own, so the result arrives on deleteFavoriteLiveData or
            // addFavoriteLiveData, not on a toggle-specific field. The elvis branch is taken only
            // when no favorite matches the detail URL, because also returns its non-null receiver.
            dataRepository.findFavoriteInfo(movie.detailUrl)?.also {
                deleteFavorite(it)
            } ?: addFavorite(movie)
        }
     }

    fun deleteFavorite(favoriteInfo: FavoriteInfo) {
        AppExecutors.runDbIO {
            dataRepository.deleteFavoriteInfo(favoriteInfo)
            deleteFavoriteLiveData.postValue(true )
        }
    }
    fun deleteFavorite(favoriteInfoList: List<FavoriteInfo>) {
        AppExecutors.runDbIO {
            // Each item is deleted in turn, and a single true is posted only after the whole list
            // has been handled.
            favoriteInfoList.forEach {
                dataRepository.deleteFavoriteInfo(it)
            }
            deleteFavoriteLiveData.postValue(true )
        }
    }

    fun findFavorite(detailUrl: String) {
        AppExecutors.runDbIO {
            val favoriteInfo = dataRepository.findFavoriteInfo(detailUrl)
            findFavoriteLiveData.postValue(favoriteInfo)
        }
    }

}
