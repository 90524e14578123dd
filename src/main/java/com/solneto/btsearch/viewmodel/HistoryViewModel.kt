/*
 * Keeps the search history in the repository, running every query on the database executor and
 * posting results to LiveData. Listing delivers the entries reversed, adding posts back the saved
 * keyword, and clearing also drives the shared progress dialog.
 */
package com.solneto.btsearch.viewmodel

import androidx.lifecycle.MutableLiveData

import com.solneto.btsearch.db.DataRepository
import com.solneto.btsearch.db.entity.SearchHistoryInfo
import com.solneto.xbqcore.base.AppExecutors
import com.solneto.xbqcore.base.BaseViewModel

import java.util.Collections

/**
 * 历史记录
 */
class HistoryViewModel(val dataRepository: DataRepository) : BaseViewModel() {
    val findHistorylistLiveData = MutableLiveData<List<SearchHistoryInfo>>()
    val addHistorylistLiveData = MutableLiveData<String>()
    val deleteHistorylistLiveData = MutableLiveData<Boolean>()

    /**
     * 获取所有历史记录并倒序
     */
    fun findAllSearchHistory() {
        AppExecutors.runDbIO {
            val searchHistoryInfos = dataRepository.findSearchHistoryInfos()
            // Reverses the repository's list in place, so the last stored entry comes first.
            Collections.reverse(searchHistoryInfos)
            findHistorylistLiveData.postValue(searchHistoryInfos)
        }
    }

    fun addSearchHistory(key: String) {
        AppExecutors.runDbIO {
            val searchHistoryInfo = SearchHistoryInfo()
            searchHistoryInfo.name = key
            val rowId = dataRepository.addSearchHistoryInfo(searchHistoryInfo)
            // A row id of -1 is treated as no row inserted, so observers hear nothing for this
            // keyword.
            if (rowId == -1L) return@runDbIO
            addHistorylistLiveData.postValue(key)
        }
    }

    /**
     * 删除历史记录（删除全部记录）
     */
    fun deleteAllSearchHistory() {
        // Posted before the task is scheduled, so the dialog shows while the delete runs. It is
        // hidden only after the delete finishes.
        progressDialogLiveData.postValue(true)
        AppExecutors.runDbIO {
            dataRepository.deleteAllSearchHistoryInfos()
            deleteHistorylistLiveData.postValue(true)
            progressDialogLiveData.postValue(false)
        }
    }
}
