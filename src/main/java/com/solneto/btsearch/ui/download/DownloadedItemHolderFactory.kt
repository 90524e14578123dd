/*
 * Wraps an inflated downloaded-item view in a BindingViewHolder, as a (View) -> holder function
 * object that can stand in for a factory lambda.
 */
package com.solneto.btsearch.ui.download

import android.view.View
import com.solneto.btsearch.databinding.BtItemDownloadedInfoBinding
import com.solneto.xbqcore.base.BindingViewHolder

internal object DownloadedItemHolderFactory:(View) -> BindingViewHolder<BtItemDownloadedInfoBinding>{
    override fun invoke(itemView: View): BindingViewHolder<BtItemDownloadedInfoBinding> {
        return BindingViewHolder(itemView)
    }
}
