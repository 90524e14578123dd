/*
 * Lists downloaded items in a RecyclerView and opens their video files for playback. Data comes
 * from the view model's found-downloads LiveData, which replaces the contents of dataSource on
 * every emission. A fresh query starts in onActivityCreated, after each delete result and on every
 * DownloadSuccessEvent from EventBus, so the list follows changes to the downloads. findVideoFile
 * walks a directory tree for a file matching a download's name. The two play methods send a path
 * either to PlayVideoActivity in a bundle or to the system player through a FileProvider
 * authority.
 */
package com.solneto.btsearch.ui.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.BtItemDownloadedInfoBinding
import com.solneto.btsearch.databinding.FragmentDownloadedBinding
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.btsearch.event.DownloadSuccessEvent
import com.solneto.btsearch.ext.startActivity
import com.solneto.btsearch.ui.PlayVideoActivity
import com.solneto.btsearch.ui.PlayVideoInfo
import com.solneto.btsearch.ui.misc.LoadingObserver
import com.solneto.btsearch.viewmodel.DownloadViewModel
import com.solneto.xbqcore.utils.VideoUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DownloadedFragment : Fragment() {
    lateinit var viewBinding: FragmentDownloadedBinding
    val downloadViewModel by viewModel<DownloadViewModel>()
    val showloading: LoadingObserver by inject { parametersOf(context) }

    /**
     * Filled by the findDownloaded observer; it exists before any view does, so results that
     * arrive early are kept.
     */
    val dataSource: DataSource<DownloadInfo> = dataSourceTypedOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is tied to the fragment's own lifecycle, so it lasts until onDestroy.
        // Clearing before addAll replaces the whole list, and an empty result leaves it empty.
        downloadViewModel.findDownloadedLiveData.observe(this, Observer {
            dataSource.clear()
            dataSource.addAll(it)
        })
        // The delete result itself is not read; it only triggers a reload of the downloaded list.
        downloadViewModel.deleteDownloadLiveData.observe(this, Observer { downloadViewModel.findDownlaodedList() })
        // Registration in onCreate pairs with unregister in onDestroy. EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment attaches the returned root itself.
        viewBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_downloaded, container, false)
        viewBinding.recyclerview.setup(RecyclicalSetupBlock(this))
        return viewBinding.root
    }

    // Looks for a file named after the download (with or without extension), descending into subdirectories.
    fun findVideoFile(info: DownloadInfo, parentDir: File): File? {
        // For info.name "movie", both "movie" and "movie.mp4" match. Only the first entry in
        // listFiles order is returned, and that order is not guaranteed.
        val files = parentDir.listFiles { pathname -> pathname.isFile && (pathname.name == info.name || pathname.nameWithoutExtension.equals(info.name)) }
        if (files != null && files.isNotEmpty()) {
            return files[0]
        }

        // Files in the current directory are checked before any subdirectory, giving a depth-first
        // search. If a directory cannot be listed, its subs is null and nothing is searched below
        // it.
        val subs = parentDir.listFiles { pathname -> pathname.isDirectory }
        subs?.forEach {
            val sub = findVideoFile(info, it)
            if (sub != null) {
                return sub
            }
        }

        return null
    }

    internal fun playWithSelfPlayer(videoFile: String, info: DownloadInfo) {
        val bundle = Bundle()
        bundle.putSerializable("PlayVideoInfo", PlayVideoInfo(videoFile, info.name, info.imageUrl))
        // If the fragment is detached, nothing is launched.
        val context = context ?: return
        context.startActivity<PlayVideoActivity>(extras = bundle)
    }

    internal fun playWithThirdPlayer(videoFile: String, info: DownloadInfo) {
        VideoUtils.openVideoWithSystemPlayer(context, File(videoFile), context?.packageName + ".FileProvider")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is the first load of the list.
        downloadViewModel.findDownlaodedList()
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread through a queue, so the poster is not
     * blocked even when it posts from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDownloadSuccess(event: DownloadSuccessEvent) {
        downloadViewModel.findDownlaodedList()
    }
}
