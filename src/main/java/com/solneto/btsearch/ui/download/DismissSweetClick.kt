/*
 * Shared stateless listener that only dismisses, with animation, whichever dialog it is attached
 * to.
 */
package com.solneto.btsearch.ui.download

import cn.pedant.SweetAlert.SweetAlertDialog

object DismissSweetClick : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(dialog: SweetAlertDialog?) {
        dialog!!.dismissWithAnimation()

    }
}
