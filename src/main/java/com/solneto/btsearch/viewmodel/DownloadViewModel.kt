/*
 * Manages download records. Each request runs on the database executor, calls BT to start, pause,
 * resume or remove a transfer, updates the matching DownloadInfo through DataRepository and
 * reports results with postValue. Records are keyed by url, and their type field holds the state
 * numbers handled in updataDownlaodInfo. A percentage of exactly 100 separates the downloaded list
 * from the downloading one, and completion is also broadcast as a DownloadSuccessEvent.
 */
package com.solneto.btsearch.viewmodel

import androidx.lifecycle.MutableLiveData

import com.solneto.btsearch.db.DataRepository
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.btsearch.event.DownloadSuccessEvent
import com.solneto.xbqcore.base.AppExecutors
import com.solneto.xbqcore.base.BaseViewModel
import com.solneto.xbqcore.utils.FileUtils
import com.solneto.xbqcore.utils.FormatUtils

import org.bt.BT
import org.greenrobot.eventbus.EventBus

class DownloadViewModel(
    val dataRepository: DataRepository
) : BaseViewModel() {

    val updateDownloadLiveData = MutableLiveData<DownloadInfo>()
    val deleteDownloadLiveData = MutableLiveData<DownloadInfo>()
    /**
     * The Boolean is true when a new record was created and false when the url already existed; it
     * comes paired with the new record or the existing one.
     */
    val addDownloadLiveData = MutableLiveData<Pair<Boolean, DownloadInfo>>()
    val findDownloadingLiveData = MutableLiveData<List<DownloadInfo>>()
    val findDownloadedLiveData = MutableLiveData<List<DownloadInfo>>()

    /**
     * 添加下载
     */
    fun addDownlaodInfo(name: String, url: String, imageUrl: String) {
        // BT.xiazaiCili runs even when a record for the url already exists, and only the insert is
        // skipped for duplicates; new records start with type 5.
        AppExecutors.runDbIO {
            BT.xiazaiCili(url, url)
            val findDownloadInfoByUrl = dataRepository.findDownloadInfoByUrl(url)
            if (findDownloadInfoByUrl == null) {
                val downloadInfo = DownloadInfo()
                downloadInfo.apply {
                    this@apply.name = name
                    this@apply.url = url
                    this@apply.imageUrl = imageUrl
                    this@apply.type = 5
                }
                dataRepository.addDownloadInfo(downloadInfo)
                addDownloadLiveData.postValue(true to downloadInfo)
            } else {
                addDownloadLiveData.postValue(false to findDownloadInfoByUrl)
            }
        }
    }

    /**
     * 删除下载信息
     */
    fun deleteDownlaodInfo(info: DownloadInfo, removefile: Boolean) {
        // The BT call comes before the row is removed and the removal is posted; the file at
        // info.path is deleted last, and only when removefile is true.
        AppExecutors.runDbIO {
            BT.shanchu(info.url, removefile)
            dataRepository.deleteDownloadInfo(info)
            deleteDownloadLiveData.postValue(info)
            if (removefile) FileUtils.deleteFile(info.path)
        }
    }

    /**
     * 更新下载信框
     */
    fun updataDownlaodInfo(name: String, type: Int, message: String) {
        // The name parameter is used as the url key, both for the lookup and for every BT call
        // below; an unknown url or an unlisted type does nothing.
        AppExecutors.runDbIO {
            val downloadInfo = dataRepository.findDownloadInfoByUrl(name)
            if (downloadInfo != null) {
                when (type) {
                    //暂停
                    -1 -> {
                        BT.zanting(name)
                        downloadInfo.apply {
                            this.type = -1
                            dataRepository.updataDownloadInfo(this)
                        }
                    }
                    //恢复
                    6 -> {
                        // Command 6 is never stored: the record goes back to type 1.
                        BT.huifu(name)
                        downloadInfo.apply {
                            this.type = 1
                            dataRepository.updataDownloadInfo(this)
                        }
                    }
                    //地址解析完成
                    5 -> {
                        downloadInfo.apply {
                            BT.huifu(name)
                            this.type = 5
                            dataRepository.updataDownloadInfo(this)
                        }
                    }
                    //检查更新
                    1 -> {
                        downloadInfo.apply {
                            this.type = 1
                            // The value arrives as text and is truncated, so "37.8" stores 37; a
                            // non-numeric message throws NumberFormatException.
                            this.checkPercentage = message.toFloat().toInt()
                            dataRepository.updataDownloadInfo(this)
                        }
                    }
                    //更新信息
                    2 -> {
                        // The message holds three dash-separated parts: percent, speed and
                        // downloaded size. For example, "42.5-1.2MB/s-300MB" gives 42.5, "1.2MB/s"
                        // and "300MB", and fewer than three parts throws an index error.
                        val infos = message.split("-")
                        val percent = infos[0].toFloat()
                        val speed = infos[1].trim(*charArrayOf())
                        val downloadRawSize = infos[2].trim(*charArrayOf())

                        // A zero percent leaves the record untouched; otherwise the file name and
                        // formatted total size are read from BT on each update.
                        if (percent != 0f && downloadInfo != null) {
                            val fileRawSize = BT.wenjianDaxiao(name)
                            val filename = BT.mingzi(name)
                            downloadInfo.apply {
                                this.downloadSize = downloadRawSize
                                this.percentage = percent
                                this.speed = speed
                                this.type = 2
                                this.name = filename
                                this.totalSize = FormatUtils.formatFileSize(fileRawSize)
                                dataRepository.updataDownloadInfo(downloadInfo)
                            }
                        }
                    }
                    //暂停并清空速度
                    4 -> {
                        downloadInfo.apply {
                            // Unlike -1, this case also resets the stored speed to "0" when
                            // pausing.
                            this.type = 4
                            this.speed = "0"
                            BT.zanting(name)
                            dataRepository.updataDownloadInfo(this)
                        }
                    }
                    //下载完成
                    9999 -> {
                        downloadInfo.apply {
                            // Setting percentage to exactly 100f moves the record into
                            // findDownlaodedList's results; BT.shanchu receives false, the same
                            // second argument deleteDownlaodInfo passes as removefile.
                            this.percentage = 100f
                            this.type = 9999
                            BT.shanchu(name, false)
                            dataRepository.updataDownloadInfo(this)
                            EventBus.getDefault().post(DownloadSuccessEvent(this))
                        }
                    }
                }
            }
        }
    }

    fun startAllDownload() {
        AppExecutors.runDbIO {
            // Every record below 100 percent is handed to BT.xiazaiCili again; nothing is posted
            // back.
            dataRepository.findAllDownloadInfos().filter {
                it.percentage < 100
            }.forEach {
                BT.xiazaiCili(it.url, it.url)
            }
        }
    }

    /**
     * 获取所有下载中的列表
     */
    fun findDownlaodingList() {
        AppExecutors.runDbIO {
            // Only records below 100 are listed, while findDownlaodedList matches exactly 100f, so
            // a value above 100 appears in neither list.
            val downloadFilms = dataRepository.findAllDownloadInfos().filter {
                it.percentage < 100
            }
            findDownloadingLiveData.postValue(downloadFilms)
        }
    }

    /**
     * 获取所有下载完成的列表
     */
    fun findDownlaodedList() {
        AppExecutors.runDbIO {
            val downloadFilms = dataRepository.findAllDownloadInfos().filter {
                it.percentage == 100f
            }
            findDownloadedLiveData.postValue(downloadFilms)
        }
    }
}
