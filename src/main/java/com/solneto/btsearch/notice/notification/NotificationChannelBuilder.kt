/*
 * Abstraction that turns a Channel value into a platform NotificationChannel.
 */
package com.solneto.btsearch.notice.notification

import android.app.NotificationChannel

interface NotificationChannelBuilder {
    fun createChannel(channel: Channel): NotificationChannel
}
