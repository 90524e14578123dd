package com.solneto.btsearch.ui.download

import android.app.AlertDialog
import android.view.View
import com.solneto.btsearch.db.entity.DownloadInfo
import kotlin.jvm.internal.Ref

internal class SystemPlayerClick(val outer:PlayerChoiceClick, val dlg:Ref.ObjectRef<AlertDialog>, val videoFile:String, private val info:DownloadInfo):(View)->Unit{
    override fun invoke(view: View) {
        dlg.element.dismiss()
        outer.itemBlock.setupBlock.fragment.playWithThirdPlayer(videoFile, info)
    }

}
