/*
 * Shared, stateless listener that only dismisses its dialog, whichever button was pressed.
 */
package com.solneto.btsearch.ui.download

import android.content.DialogInterface

internal object CancelPlayerDialog: DialogInterface.OnClickListener{
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}
