/*
 * Foreground service that forwards download callbacks from the BT library to EventBus and keeps a
 * download notification visible. onCreate registers the callback once for each service instance.
 * Each start command posts the notification again as the foreground notification with id 18.
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package com.solneto.btsearch.notice.service

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.solneto.btsearch.MainActivity
import com.solneto.btsearch.notice.event.DownloadInfoEvent
import com.solneto.btsearch.notice.notification.Notifications
import com.solneto.btsearch.notice.notification.RealNotificationChannelBuilder
import com.solneto.btsearch.notice.notification.RealNotifications

import org.bt.BT
import org.greenrobot.eventbus.EventBus

class DownloadService : Service() {

    /**
     * Built on first access, after the service is attached, because getSystemService needs a live
     * context.
     */
    val notifications: Notifications by lazy {
        val builder = RealNotificationChannelBuilder()
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        RealNotifications(this, builder, manager)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        BT.shezhiXiazaiHuidiao(object : BT.BTDownload {
            override fun callback(name: String?, type: Int, message: String?) {
                // A null name or message from the library becomes an empty string, because
                // DownloadInfoEvent's fields are non-null.
                EventBus.getDefault()
                    .post(DownloadInfoEvent(name?:"", type, message?:""))
            }
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        updateNotification()
        // After the process is killed, the service is restarted with a null intent, which still
        // posts the notification.
        return START_STICKY
    }

    fun updateNotification(){
        // Reusing id 18 replaces the current foreground notification instead of adding another.
        startForeground(18, notifications.createDownloadNotification(MainActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
