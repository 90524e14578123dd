/*
 * Follows the same steps as BuiltinPlayerClick, but ends in playWithThirdPlayer: it dismisses dlg,
 * then hands videoFile and info to the fragment.
 */
package com.solneto.btsearch.ui.download

import android.app.AlertDialog
import android.view.View
import com.solneto.btsearch.db.entity.DownloadInfo

internal class SystemPlayerClick(val outer:PlayerChoiceClick, val dlg:AlertDialog, val videoFile:String, private val info:DownloadInfo):(View)->Unit{
    override fun invoke(view: View) {
        dlg.dismiss()
        outer.itemBlock.setupBlock.fragment.playWithThirdPlayer(videoFile, info)
    }

}
