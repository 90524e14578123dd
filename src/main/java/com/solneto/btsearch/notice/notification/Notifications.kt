/*
 * Contract for tracking app-open state, registering channels, building the download notification
 * and cancelling the post-record one.
 */
package com.solneto.btsearch.notice.notification

import android.app.Notification

interface Notifications {
    fun setIsAppOpen(open: Boolean)

    fun isAppOpen(): Boolean

    fun createChannels()

    fun createDownloadNotification(mainActivity: Class<*>): Notification

    fun cancelPostRecordNotification()

}
