package com.solneto.xbqcore.ui

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper (where LiveData posts land) until [done] holds; fails after [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}
