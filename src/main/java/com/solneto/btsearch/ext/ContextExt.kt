/*
 * Context extensions that show toasts, launch activities and gate a feature behind a membership
 * check. All three toast overloads share the top-level toast field. Each one cancels the previous
 * toast, shows a new one and stores it, so rapid calls replace messages instead of queuing them.
 */
package com.solneto.btsearch.ext

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.solneto.xbqcore.constants.FeatureEnum
import com.solneto.xbqcore.ui.CommonProductActivity
import com.solneto.xbqcore.utils.CacheUtils

var toast: Toast? = null

/**
 * The result is cast to T, so asking for the wrong type throws ClassCastException.
 */
inline fun <reified T> Context.systemService(name: String)= getSystemService(name) as T

fun Context.toast(message: Int) {
    toast?.cancel()
    Toast.makeText(this, message, Toast.LENGTH_LONG).apply {
        show()
    }.let { toast = it }
}

fun Context.toast(message: String) {
    toast?.cancel()
    Toast.makeText(this, message, Toast.LENGTH_LONG).apply {
        show()
    }.let { toast = it }
}

/**
 * Same as the overloads above, but the caller picks the duration, for example Toast.LENGTH_SHORT.
 */
fun Context.toast(message: String, duration:Int) {
    toast?.cancel()
    Toast.makeText(this, message, duration).apply {
        show()
    }.let { toast = it }
}

/**
 * From a Service, FLAG_ACTIVITY_NEW_TASK is added because starting an activity outside an activity
 * requires it. Flags and extras are added only when they are given.
 */
inline fun <reified T : Activity> Context.startActivity(flags: Int? = null, extras: Bundle? = null) {
    startActivity(Intent(this, T::class.java)
            .applyIf(this is Service) { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            .applyIf(flags != null) { addFlags(flags!!) }
            .applyIf(extras != null) { putExtras(extras!!) }
    )
}

/**
 * Runs callback only when BTSEARCH is free or the user is a VIP. Otherwise it opens
 * CommonProductActivity, and callback never runs.
 */
fun Context.ensureVip(callback: () -> Unit) {
    if (CacheUtils.isFreeOrVip(FeatureEnum.BTSEARCH)) {
        callback.invoke()
    } else {
        CommonProductActivity.startActivity(this, "购买会员", FeatureEnum.BTSEARCH, "")
    }
}
