package com.solneto.btsearch.notice.notification

import android.view.View
import android.widget.RemoteViews

// Maps a boolean to VISIBLE / GONE
fun RemoteViews.setViewVisibility(viewId: Int, visible: Boolean) {
    // GONE also frees the view's layout space, unlike INVISIBLE.
    setViewVisibility(viewId, if (visible) View.VISIBLE else View.GONE)
}
