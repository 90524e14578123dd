/*
 * Shows the list of in-progress downloads in a RecyclerView whose typed data source is refilled or
 * trimmed by the view model's live data. onCreate observes the view model's find and delete
 * results and registers on the default EventBus. onCreateView binds the rows and starts the first
 * load. A tap sends the tapped item's url a new type code and then reloads; a long press asks for
 * confirmation and then deletes. Download update events from the bus trigger a reload only on some
 * deliveries, counted by times.
 */
package com.solneto.btsearch.ui.download

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.bumptech.glide.Glide
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.BtItemDownloadingInfoBinding
import com.solneto.btsearch.databinding.FragmentDownloadingBinding
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.btsearch.notice.event.DownloadInfoEvent
import com.solneto.btsearch.viewmodel.DownloadViewModel
import com.solneto.xbqcore.base.BindingViewHolder
import com.solneto.xbqcore.utils.FormatUtils
import com.solneto.xbqcore.utils.SweetDialogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.DecimalFormat

class DownloadingFragment : Fragment() {

    val downloadViewModel by viewModel<DownloadViewModel>()
    lateinit var viewBinding: FragmentDownloadingBinding
    /**
     * The observers and the adapter share this source. The observers edit it in place, so the
     * adapter set up in onCreateView sees every change.
     */
    val dataSource = dataSourceTypedOf<DownloadInfo>()
    /**
     * Counts type-0 DownloadInfoEvent deliveries. It is never reset during the fragment's life.
     */
    var times: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so the subscription spans the fragment's whole
        // life, not just its view.
        EventBus.getDefault().register(this)
        downloadViewModel.findDownloadingLiveData.observe(this) {
            // Each emission replaces the whole list, so the observer clears first and then adds
            // all items.
            dataSource.clear()
            dataSource.addAll(it)
        }
        downloadViewModel.deleteDownloadLiveData.observe(this
        ) {
            // Matches by name, not url, so only the first row with the deleted item's name is
            // removed. A result of -1 means no row matched, and the list stays unchanged.
            val specifiedIndex =
                dataSource.indexOfFirst { dataSourceItem -> dataSourceItem.name == it.name }
            if (specifiedIndex != -1) {
                dataSource.removeAt(specifiedIndex)
            }
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses attachToRoot false because the returned root is attached by the fragment machinery.
        viewBinding =
            DataBindingUtil.inflate(
                layoutInflater,
                R.layout.fragment_downloading,
                container,
                false
            )
        viewBinding.recyclerview.setup {
            // tvNoData is shown while dataSource is empty.
            withEmptyView(viewBinding.tvNoData)
            withLayoutManager(LinearLayoutManager(context))
            withDataSource(dataSource)
            withItem<DownloadInfo, BindingViewHolder<BtItemDownloadingInfoBinding>>(
                R.layout.bt_item_downloading_info
            ) {
                onBind(::BindingViewHolder) { _, item ->
                    Glide.with(itemView)
                        .load(Uri.parse(item.imageUrl))
                        .thumbnail(0.3f)
                        .placeholder(R.drawable.no_film_image_tip)
                        .into(itemBinding.ivMovieCover)
                    itemBinding.tvTitle.text = item.name
                    // Codes other than 1, 2, 4 and 5 get the fallback label. This includes 0 and
                    // -1, which the click handler does handle.
                    itemBinding.tvStatus.text = when (item.type) {
                        1 -> "正在解析"
                        2 -> "正在下载"
                        4 -> "已暂停"
                        5 -> "正在链接资源"
                        else -> "未知"
                    }
                    // A null speed is shown as a speed of zero.
                    itemBinding.tvSpeed.text = FormatUtils.formatDownloadSpeed(item.speed?.toLong() ?: 0)
                    itemBinding.tvFileSize.text = if (item.totalSize.isNullOrEmpty()) "未知大小" else item.totalSize
                    // Always shows two decimals; for example, 12.5 becomes "12.50%".
                    itemBinding.tvPercent.text = DecimalFormat("0.00").format(item.percentage) + "%"
                }
                onClick { _, index ->
                    val item = dataSource[index]
                    // Types 0, 1, 2 and 5 map to 4, and 4 maps to 5. A type with no branch changes
                    // nothing but is still reloaded below.
                    when (item.type) {
                        -1 -> {
                            downloadViewModel.updataDownlaodInfo(item.url, 6, "")
                        }
                        0, 1, 2 -> {
                            downloadViewModel.updataDownlaodInfo(item.url, 4, "")
                        }
                        4 -> {
                            downloadViewModel.updataDownlaodInfo(item.url, 5, "")
                        }
                        5 -> {
                            downloadViewModel.updataDownlaodInfo(item.url, 4, "")
                        }
                    }
                    downloadViewModel.findDownlaodingList() // show the new state: a paused task sends no updates

                }
                onLongClick { _, index ->
                    val item = dataSource[index]
                    SweetDialogUtils.showConfirm(context, "提示", "是否要删除该下载？", "删除",
                        "取消",
                        { sweetAlertDialog ->
                            sweetAlertDialog.dismissWithAnimation()
                            // The row disappears only when the result comes back through
                            // deleteDownloadLiveData.
                            downloadViewModel.deleteDownlaodInfo(item, true)
                        },
                        { sweetAlertDialog ->
                            sweetAlertDialog.dismissWithAnimation()
                        })
                }
            }
        }
        // The result arrives through the findDownloadingLiveData observer registered in onCreate.
        downloadViewModel.findDownlaodingList()
        return viewBinding.root
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread in posting order, instead of running it
     * inside the poster's call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDownloadUpdate(event: DownloadInfoEvent) {
        // Events of any other type are ignored and do not advance times.
        when (event.type) {
            0 -> {
                // reload the list on every third update event
                if (times % 3 == 2L) {
                    downloadViewModel.findDownlaodingList()
                }
                // Incremented after the check: times 0 and 1 skip, 2 reloads, and then 5, 8 and so
                // on.
                times++
            }
        }
    }
}
