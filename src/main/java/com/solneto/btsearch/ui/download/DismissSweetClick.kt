package com.solneto.btsearch.ui.download

import com.cazaea.sweetalert.SweetAlertDialog

object DismissSweetClick : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(dialog: SweetAlertDialog?) {
        dialog!!.dismissWithAnimation()

    }
}
