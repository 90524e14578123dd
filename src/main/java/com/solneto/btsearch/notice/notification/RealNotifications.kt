/*
 * Implements the notification contract on top of a NotificationManager. It keeps whether the app
 * is open in an in-memory flag. On Android O and later it registers one platform channel per
 * Channel entry. It also builds the download notification, which opens a given activity when
 * tapped. On O and later the DOWNLOAD_SERVICE channel has to exist before that notification is
 * posted.
 */
package com.solneto.btsearch.notice.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.solneto.btsearch.R
import com.solneto.xbqcore.utils.LogUtils
import com.solneto.xbqcore.utils.PublicUtils

class RealNotifications(
    private val app: Context,
    private val channelBuilder: NotificationChannelBuilder,
    private val stockManager: NotificationManager
) :
    Notifications {


    /**
     * Starts false and changes only through setIsAppOpen; it lives only as long as this object.
     */
    private var currentIsAppOpen = false

    override fun setIsAppOpen(open: Boolean) {
        LogUtils.d("Is app open? $open")
        currentIsAppOpen = open
    }

    override fun isAppOpen(): Boolean {
        return currentIsAppOpen
    }

    override fun createChannels() {
        // NotificationChannel exists only from API 26 (O), so below that nothing is registered and
        // notifications ignore the channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // One platform channel per entry of Channel.values(), in that order; registering an id
        // that already exists does not create a second channel.
        val channels = Channel.values().map { channelBuilder.createChannel(it) }
        for (channel in channels) {
            LogUtils.d("Created notification channel ${channel.id}")
            stockManager.createNotificationChannel(channel)
        }
    }


    override fun createDownloadNotification(mainActivity: Class<*>): Notification {
        val channel = Channel.DOWNLOAD_SERVICE

        // Tapping launches mainActivity in a new task; FLAG_CANCEL_CURRENT cancels any earlier
        // PendingIntent with request code 90 before this one is created.
        val contentIntent = PendingIntent.getActivity(
            app,
            MAIN_ACTIVITY_REQUEST,
            Intent(app, mainActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        // The body comes from the notification_control layout, resolved against the package name
        // PublicUtils returns.
        val contentView = RemoteViews(PublicUtils.getAppPackage(), R.layout.notification_control)

        // DecoratedCustomViewStyle keeps the system header and small icon around the custom
        // content view.
        val builder = NotificationCompat.Builder(app, channel.id)
            .setSmallIcon(R.drawable.ic_download)
            .setContentIntent(contentIntent)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(contentView)

        return builder.build()
    }

    override fun cancelPostRecordNotification() {
        // Removes the notification posted with id 33, if one is showing.
        stockManager.cancel(ID_POST_RECORD)
    }

    /**
     * Broadcast PendingIntent for the given action; FLAG_CANCEL_CURRENT replaces any earlier one
     * with the same request code.
     */
    private fun broadcast(code: Int, action: String): PendingIntent {
        return PendingIntent.getBroadcast(app, code, Intent(action), PendingIntent.FLAG_CANCEL_CURRENT)
    }

    companion object {
        private const val MAIN_ACTIVITY_REQUEST = 90

        /**
         * Notification id removed by cancelPostRecordNotification.
         */
        private const val ID_POST_RECORD = 33
        private const val RECORD_REQUEST = 91
        private const val STOP_REQUEST = 92
        private const val EXIT_REQUEST = 93
        private const val VIEW_REQUEST = 94
        private const val SHARE_REQUEST = 95
        private const val DELETE_REQUEST = 96
        private const val START_REQUEST = 97
        private const val SCREENSHOT_REQUEST = 98
        private const val CLOSE_FLOAT_WINDOW_REQUEST = 99
        private const val OPEN_FLOAT_WINDOW_REQUEST = 100
    }
}
