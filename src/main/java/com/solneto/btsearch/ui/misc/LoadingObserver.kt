/*
 * Shows or hides a loading dialog as an observed Boolean changes.
 */
package com.solneto.btsearch.ui.misc

import android.content.Context

import androidx.lifecycle.Observer

import com.solneto.xbqcore.utils.SweetDialogUtils

class LoadingObserver(val context: Context) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        // Only true shows the dialog, while null and false both hide it.
        if (t == true) {
            SweetDialogUtils.showLoading(context, false)
        } else {
            SweetDialogUtils.hideLoading()
        }
    }

}
