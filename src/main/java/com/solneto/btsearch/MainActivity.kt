/*
 * Main screen of the app; it hosts the drawer and navigation host and starts the download
 * machinery. onCreate wires the toolbar and drawer to the navigation controller and registers with
 * the default EventBus. It then starts DownloadService, makes the three BT calls in order, and
 * calls startAllDownload on the view model. While registered, between onCreate and onDestroy, each
 * DownloadInfoEvent arrives in onDownloadInfo on the main thread and is forwarded to
 * DownloadViewModel.
 */
package com.solneto.btsearch

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.navigation.NavigationView
import com.solneto.btsearch.notice.event.DownloadInfoEvent
import com.solneto.btsearch.notice.service.DownloadService
import com.solneto.btsearch.viewmodel.DownloadViewModel
import com.solneto.xbqcore.utils.PathUtils
import org.bt.BT
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    val downloadViewModel: DownloadViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navController = findNavController(R.id.nav_host_fragment)
        // The seven destinations count as top level, so each shows the drawer icon instead of an
        // up arrow, and passing drawerLayout lets that icon open the drawer.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_home, R.id.nav_search, R.id.nav_favorite, R.id.nav_download,
                R.id.nav_send, R.id.nav_share, R.id.nav_about
            ), drawerLayout
        )
        setupActionBarWithNavController(navController, appBarConfiguration)
        findViewById<NavigationView>(R.id.nav_view)?.setupWithNavController(navController)

        EventBus.getDefault().register(this)
        // 下载服务（设置下载回调）和下载引擎
        startService(Intent(this, DownloadService::class.java))
        BT.shezhiCtx(this)
        // The !! throws NullPointerException when getPackageDir returns null, so onCreate stops
        // here instead of passing on a missing path.
        BT.shezhiXiazaiMulu(PathUtils.getPackageDir("sdk")!!.absolutePath)
        BT.kaishiXiazaiFuwu()
        // 继续未完成的下载
        downloadViewModel.startAllDownload()
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // navigateUp opens the drawer on a top-level destination and goes back otherwise; the
        // super call runs only when it returns false.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onDestroy() {
        // Unregistering before super pairs with the register call in onCreate, so a destroyed
        // activity no longer receives events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when the post comes from it, so updates
     * reach the view model in the order they were posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDownloadInfo(event: DownloadInfoEvent) {
        downloadViewModel.updataDownlaodInfo(event.name, event.type, event.message)
    }
}
