// A small replacement for mnml's View.onDebouncedClick (com.afollestad.mnmlscreenrecord.common.view), which is not served; written from the app's callers.
package com.afollestad.mnmlscreenrecord.common.view

import android.os.SystemClock
import android.view.View

private const val DEBOUNCE_MS = 500L

/** Sets a click listener that ignores clicks coming within [DEBOUNCE_MS] of the last one it passed on. */
fun <T : View> T.onDebouncedClick(click: (view: T) -> Unit) {
    var last = -1L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last >= 0 && now - last < DEBOUNCE_MS) return@setOnClickListener
        last = now
        click(this)
    }
}
