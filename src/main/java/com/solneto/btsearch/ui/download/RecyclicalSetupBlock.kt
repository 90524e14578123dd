/*
 * Configures the downloaded-items list: tvNoData is the empty view, the fragment's dataSource
 * supplies the items, and a vertical LinearLayoutManager lays them out. It then builds one
 * DownloadInfo item definition, lets ItemDefinitionBlock attach binding and click handlers, and
 * registers it for bt_item_downloaded_info.
 */
package com.solneto.btsearch.ui.download

import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.recyclical.RecyclicalSetup
import com.afollestad.recyclical.itemdefinition.RealItemDefinition
import com.solneto.btsearch.R
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.btsearch.databinding.BtItemDownloadedInfoBinding
import com.solneto.xbqcore.base.BindingViewHolder

class RecyclicalSetupBlock(val fragment: DownloadedFragment) :
    Function1<RecyclicalSetup, Unit> {
    override fun invoke(setup: RecyclicalSetup) {
        setup.withEmptyView(fragment.viewBinding.tvNoData)
        // The click handlers later index into this same dataSource, so their positions match the
        // rows shown.
        setup.withDataSource(fragment.dataSource)
        setup.withLayoutManager(LinearLayoutManager(fragment.context))

        // Build the item definition keyed by the item class name, configure it, then register it for the layout
        val definition = RealItemDefinition<DownloadInfo, BindingViewHolder<BtItemDownloadedInfoBinding>>(
            setup,
            DownloadInfo::class.java.name
        )
        ItemDefinitionBlock(this).invoke(definition)
        setup.registerItemDefinition(R.layout.bt_item_downloaded_info, definition)
    }

}
