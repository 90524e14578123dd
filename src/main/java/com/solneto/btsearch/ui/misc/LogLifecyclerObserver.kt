/*
 * Writes one debug log line per lifecycle event, using the tag given at construction.
 */
package com.solneto.btsearch.ui.misc

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.solneto.xbqcore.utils.LogUtils

/**
 * Does nothing until passed to Lifecycle.addObserver, after which the lifecycle library calls each
 * annotated method when its event fires.
 */
class LogLifecyclerObserver(val tag: String) : LifecycleObserver {
    /**
     * Events go up as create, start, resume and down as pause, stop, destroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        LogUtils.d(tag, "onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        LogUtils.d(tag, "onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        LogUtils.d(tag, "onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        LogUtils.d(tag, "onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        LogUtils.d(tag, "onStop")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        LogUtils.d(tag, "onDestroy")
    }

}
