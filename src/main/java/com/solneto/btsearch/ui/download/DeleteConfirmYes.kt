/*
 * Handles the confirm button of the delete dialog: it dismisses the dialog, then has the
 * fragment's download view model delete the item captured when the dialog opened.
 */
package com.solneto.btsearch.ui.download

import cn.pedant.SweetAlert.SweetAlertDialog
import com.solneto.btsearch.db.entity.DownloadInfo

class DeleteConfirmYes(
    val longClick: DeleteConfirmLongClick,
    val info: DownloadInfo
) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(dialog: SweetAlertDialog?) {
        dialog!!.dismissWithAnimation()
        longClick.itemBlock.setupBlock.fragment.downloadViewModel.deleteDownlaodInfo(
            info,
            true
        )
    }
}
