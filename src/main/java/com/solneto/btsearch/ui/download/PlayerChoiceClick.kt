/*
 * Handles a tap on a downloaded item. It takes the item at the tapped index and asks the fragment
 * for its video file under the "sdk" package directory. If there is a file, it shows a dialog
 * offering the built-in or the system player; if not, it toasts "文件不存在" (file not found). Each
 * player option's handler is given the same dialog, the file's absolute path and the item.
 */
package com.solneto.btsearch.ui.download

import android.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.afollestad.mnmlscreenrecord.common.view.onDebouncedClick
import com.afollestad.recyclical.viewholder.SelectionStateProvider
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.DlgChoosePlayerBinding
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.btsearch.ext.toast
import com.solneto.xbqcore.utils.PathUtils

class PlayerChoiceClick(val itemBlock: ItemDefinitionBlock) : Function2<SelectionStateProvider<DownloadInfo>,
        Int, Unit> {
    override fun invoke(
        provider: SelectionStateProvider<DownloadInfo>,
        index: Int
    ) {
        val item = itemBlock.setupBlock.fragment.dataSource[index]
        val packageDir = PathUtils.getPackageDir("sdk")

        val file = itemBlock.setupBlock.fragment.findVideoFile(item, packageDir!!)
        if (file != null) {
            val path = file.absolutePath

            // The dialog is created before its content view is inflated so both player handlers
            // can be handed this one dialog instance.
            val dialog = AlertDialog.Builder(itemBlock.setupBlock.fragment.context)
                .setTitle("选择播放方式")
                .setPositiveButton(
                    "取消",
                    CancelPlayerDialog
                )
                .setCancelable(true)
                .create()
            val viewBinding = DataBindingUtil.inflate<DlgChoosePlayerBinding>(
                itemBlock.setupBlock.fragment.layoutInflater, R.layout.dlg_choose_player, null, false
            )

            viewBinding.tvUseBuiltinPlayer.onDebouncedClick(
                click = BuiltinPlayerClick(
                    this,
                    dialog,
                    path,
                    item
                )
            )
            viewBinding.tvUseSystemPlayer.onDebouncedClick(
                click = SystemPlayerClick(
                    this,
                    dialog,
                    path,
                    item
                )
            )
            // The view is set after create() and still takes effect because this happens before
            // show().
            dialog.setView(viewBinding.root)
            dialog.show()

        } else
            itemBlock.setupBlock.fragment.context?.toast("文件不存在")


    }
}
