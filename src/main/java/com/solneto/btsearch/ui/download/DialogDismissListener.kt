package com.solneto.btsearch.ui.download

import android.content.DialogInterface

internal object DialogDismissListener: DialogInterface.OnClickListener{
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}
