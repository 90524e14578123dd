/*
 * Runs the app's own startup as a ModuleInit: it initializes MovieInterFactory, then creates
 * notification channels through RealNotifications with a channel builder and the system
 * NotificationManager.
 */
package com.solneto.btsearch

import android.app.NotificationManager
import android.content.Context
import com.solneto.btsearch.notice.notification.NotificationChannelBuilder
import com.solneto.btsearch.notice.notification.RealNotificationChannelBuilder
import com.solneto.btsearch.notice.notification.RealNotifications
import com.solneto.xbqcore.base.ModuleInit

class AppModuleInit : ModuleInit {
    override fun onCreate(context: Context?) {
        MovieInterFactory.init(context)
        val channelBuilder: NotificationChannelBuilder = RealNotificationChannelBuilder()
        // A null context throws here at the !!, after MovieInterFactory.init has already run.
        val notificationManager =
            context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        RealNotifications(context, channelBuilder, notificationManager).createChannels()
    }

    override fun requiredPermissions(): List<String> {
        // An empty list requests no permissions.
        return ArrayList()
    }
}
