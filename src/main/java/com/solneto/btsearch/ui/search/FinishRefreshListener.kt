/*
 * Ends every pull-to-refresh as soon as it starts by finishing the layout's refresh, loading
 * nothing.
 */
package com.solneto.btsearch.ui.search

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

internal object FinishRefreshListener : OnRefreshListener{

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh()
    }
}
