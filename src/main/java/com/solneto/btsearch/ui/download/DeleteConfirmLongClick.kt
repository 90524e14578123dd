/*
 * Shows a confirm dialog when a downloaded item is long-pressed. The dialog captures the item at
 * that index, deletes it through DeleteConfirmYes, or just closes through DismissSweetClick.
 */
package com.solneto.btsearch.ui.download

import com.afollestad.recyclical.viewholder.SelectionStateProvider
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.xbqcore.utils.SweetDialogUtils

class DeleteConfirmLongClick(val itemBlock: ItemDefinitionBlock) :
    Function2<SelectionStateProvider<DownloadInfo>, Int, Unit> {
    override fun invoke(provider: SelectionStateProvider<DownloadInfo>, index: Int) {
        // The index is looked up in the same dataSource the list is bound to.
        val item = itemBlock.setupBlock.fragment.dataSource[index]

        SweetDialogUtils.showConfirm(
            itemBlock.setupBlock.fragment.context,
            "提示",
            "是否要删除该下载？", "删除", "取消",
            DeleteConfirmYes(this, item),
            DismissSweetClick
        )
    }
}
