/*
 * Builds an Android NotificationChannel from a Channel's id, title and importance, then copies the
 * Channel's description onto it before returning it.
 */
package com.solneto.btsearch.notice.notification

import android.app.NotificationChannel

class RealNotificationChannelBuilder : NotificationChannelBuilder {


    override fun createChannel(channel: Channel): NotificationChannel {

        val notificationChannel = NotificationChannel(channel.id, channel.title, channel.importance)
            .apply {
                description = channel.description
            }

        return notificationChannel
    }

}
