/*
 * Configures the downloaded-item definition. DownloadedItemHolderFactory creates the holders and
 * DownloadedItemBinder binds them, a tap goes to PlayerChoiceClick and a long press to
 * DeleteConfirmLongClick. Both click handlers receive this block so they can reach the fragment
 * through setupBlock.
 */
package com.solneto.btsearch.ui.download

import com.afollestad.recyclical.ItemDefinition
import com.solneto.btsearch.databinding.BtItemDownloadedInfoBinding
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.xbqcore.base.BindingViewHolder

class ItemDefinitionBlock(val setupBlock: RecyclicalSetupBlock) :
    Function1<ItemDefinition<DownloadInfo, BindingViewHolder<BtItemDownloadedInfoBinding>>, Unit> {
    override fun invoke(
        definition: ItemDefinition<DownloadInfo, BindingViewHolder<BtItemDownloadedInfoBinding>>
    ) {

        definition.onBind(
            DownloadedItemHolderFactory,
            DownloadedItemBinder
        )

        definition.onClick(PlayerChoiceClick(this))
        definition.onLongClick(
            DeleteConfirmLongClick(this)
        )

    }
}
