/*
 * Marks a download record as failed if it is still pending one minute after a start request. Each
 * start command with a non-empty url extra schedules a TimeoutRunner on the handler. When the
 * runner fires, it moves to the database executor and looks the record up by url. If the record's
 * type is still 0, it sets the type to -1, saves the record and posts a DownloadInfoEvent with
 * type -1.
 */
package com.solneto.btsearch.notice.service

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils

import com.solneto.btsearch.db.BTDatabase
import com.solneto.btsearch.notice.event.DownloadInfoEvent
import com.solneto.btsearch.notice.notification.Notifications
import com.solneto.btsearch.notice.notification.RealNotificationChannelBuilder
import com.solneto.btsearch.notice.notification.RealNotifications
import com.solneto.xbqcore.base.AppExecutors

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class TimeoutService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
    /**
     * Created lazily inside onStartCommand, which runs on the main thread, so it binds to the main
     * Looper.
     */
    val handler: Handler by lazy {
        Handler()
    }
    /**
     * Resolved through Koin on first use.
     */
    val database: BTDatabase by inject()

    val notifications: Notifications by lazy {
        val builder = RealNotificationChannelBuilder()
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        RealNotifications(this, builder, manager)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start without a url extra schedules nothing, and that includes the null intent of a
        // sticky restart.
        if (intent != null && intent.hasExtra("url")) {
            var url = intent.getStringExtra("url")
            if (TextUtils.isEmpty(url))
                return START_STICKY
            // Example: two starts with the same url schedule two runners; the second finds type
            // already -1 and changes nothing.
            handler.postDelayed(TimeoutRunner(url,this,database), 60000)
        }
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    class TimeoutRunner(private val url: String,context: Context,val database: BTDatabase) : Runnable {
        /**
         * Weak reference, so the pending runnable does not keep the service context alive for the
         * 60-second delay.
         */
        private val context: WeakReference<Context>
        init {
            this.context = WeakReference(context)
        }

        override fun run() {
            AppExecutors.runDbIO(Runnable {
                // Skips the database work when the context has already been garbage collected.
                context.get()?:return@Runnable
                val downloadInfoDao = database.downloadInfoDao()
                val info = downloadInfoDao.findByUrl(url)
                // Only a record still at type 0 is failed; a missing record or any other type is
                // left as is.
                if (info!=null && info.type==0){
                    info.type = -1
                    downloadInfoDao.updateDownloadInfop(info)
                    // The event's name field carries the url, because the record was looked up by
                    // url.
                    EventBus.getDefault()
                        .post(DownloadInfoEvent(url,-1,"解析失败"))
                }
            })
        }

    }

}
