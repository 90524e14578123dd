/*
 * Runs downloads end to end from MainActivity: adding, pausing, resuming, deleting, finishing,
 * playing, timing out and restarting. Helpers seed and read DownloadInfo records through the Koin
 * DataRepository on a worker thread, lay the screen out by hand, and read the texts of the first
 * row. Each test polls with AppLauncher.waitFor until the UI or the database reaches the expected
 * state.
 */
package com.solneto.btsearch

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.solneto.btsearch.db.DataRepository
import com.solneto.btsearch.db.entity.DownloadInfo
import com.solneto.btsearch.event.DownloadSuccessEvent
import com.solneto.btsearch.notice.event.DownloadInfoEvent
import com.solneto.btsearch.notice.service.DownloadService
import com.solneto.btsearch.notice.service.TimeoutService
import com.solneto.btsearch.ui.PlayVideoActivity
import com.solneto.btsearch.ui.download.DownloadFragment
import com.solneto.btsearch.viewmodel.DownloadViewModel
import com.solneto.xbqcore.base.AppExecutors
import com.solneto.xbqcore.utils.PathUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.bt.ShadowBT
import stubs.host.AppLauncher
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** Downloads through the real code from MainActivity, with the engine stand-in (stubs.bt.ShadowBT) behind org.bt.BT. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val name = "Demo.Film.2020.720p.mkv"
    /**
     * xl is 6 × 1048576 bytes, which the rows show as "6.00MB"; dn supplies the record name.
     */
    private val link = "magnet:?xt=urn:btih:4f1c2e&dn=$name&xl=6291456" // 6 MB, 1 MB a tick
    /**
     * A getter, so each read reaches the Koin container of the current test.
     */
    private val repo get() = GlobalContext.get().koin.get<DataRepository>()
    /**
     * The path where the tests expect the downloaded file.
     */
    private val file get() = File(PathUtils.getPackageDir("sdk"), name)

    class Posted {
        // A copy-on-write list, because events may arrive on worker threads while the test thread
        // reads them.
        val events = CopyOnWriteArrayList<Any>()
        @Subscribe fun on(e: DownloadInfoEvent) { events += e }
        @Subscribe fun on(e: DownloadSuccessEvent) { events += e }
    }

    @Before
    fun freshBus() = ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null) // a new process

    @After
    fun tearDown() { stopKoin(); freshBus() }

    private fun until(done: () -> Boolean) = assertTrue(AppLauncher.waitFor { done() })
    /**
     * Runs the repository call on another thread and joins it, so the result is ready on return
     * and the database is not touched from the main thread.
     */
    private fun <T> db(read: () -> T): T { var r: T? = null; thread { r = read() }.join(); @Suppress("UNCHECKED_CAST") return r as T }
    private fun record(url: String = link) = db { repo.findDownloadInfoByUrl(url) }
    /**
     * Sets the url first, then lets the block fill the other fields before the record is inserted.
     */
    private fun record(url: String, set: DownloadInfo.() -> Unit) = db { repo.addDownloadInfo(DownloadInfo().apply { this.url = url; set() }) }

    /** Lays the screen out: the paused looper draws no frames, and the ViewPager makes its pages when measured. */
    private fun layout(root: View) {
        root.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    private fun downloadTab(main: MainActivity): DownloadFragment {
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_download)
        // Runs the navigation, lays out so the ViewPager creates its pages, then idles again for
        // work that the layout posted.
        shadowOf(Looper.getMainLooper()).idle()
        layout(main.window.decorView)
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as DownloadFragment
    }

    /**
     * Lays out again before each lookup so rows bound since the last pass appear. Returns null
     * while the list is empty.
     */
    private fun row(rv: RecyclerView): View? = layout(rv.rootView).let { rv.findViewHolderForAdapterPosition(0)?.itemView }

    /**
     * Status, speed, file size and percent texts, in that order, or null when there is no row.
     */
    private fun texts(row: View?) = row?.let { r -> listOf(R.id.tv_status, R.id.tv_speed, R.id.tv_file_size, R.id.tv_percent).map { r.findViewById<TextView>(it)!!.text.toString() } }

    private fun confirmLatestSweetDialog() {
        val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
        // Checks that this is the delete prompt before pressing confirm.
        assertEquals("是否要删除该下载？", dialog.findViewById<TextView>(cn.pedant.SweetAlert.R.id.content_text)!!.text.toString())
        dialog.findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button)!!.performClick()
    }

    @Test
    fun addingStartsServiceAndEngineAndTheDownloadingTabShowsProgress() {
        // Adding a link should start the engine and a foreground DownloadService, with progress
        // shown on the downloading tab.
        val main = AppLauncher.launch(false)
        val tab = downloadTab(main)
        main.downloadViewModel.addDownlaodInfo(name, link, "")
        val rv = tab.downloadingFragment.viewBinding.recyclerview
        // "2.50MB/s" is 2621440 bytes per second, and "50.00%" is half of 6291456.
        until { texts(row(rv)) == listOf("正在下载", "2.50MB/s", "6.00MB", "50.00%") }
        assertTrue(file.length() >= 3 * 1048576)
        val service = AppLauncher.services[DownloadService::class.java]!!.get()
        // The foreground notification uses the download_service channel, and that channel must be
        // registered.
        assertEquals("download_service", shadowOf(service).lastForegroundNotification.channelId)
        val manager = main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("download_service"))
    }

    @Test
    fun tappingPausesAndResumesAndLongPressDeletesWithItsFile() {
        val main = AppLauncher.launch(false)
        val rv = downloadTab(main).downloadingFragment.viewBinding.recyclerview
        main.downloadViewModel.addDownlaodInfo(name, link, "")
        until { texts(row(rv))?.last() == "50.00%" }
        row(rv)!!.performClick()
        // A paused row shows "0B/s" but keeps its size and percent.
        until { texts(row(rv)) == listOf("已暂停", "0B/s", "6.00MB", "50.00%") }
        val paused = file.length()
        // Three ticks with no growth show that writing really stopped.
        Thread.sleep(3 * ShadowBT.TICK_MS)
        assertEquals(paused, file.length())
        row(rv)!!.performClick()
        // Resuming first shows the connecting status, then new bytes arrive.
        until { texts(row(rv))?.first() == "正在链接资源" }
        until { file.length() > paused }
        row(rv)!!.performLongClick()
        confirmLatestSweetDialog()
        until { rv.adapter!!.itemCount == 0 && !file.exists() }
        assertNull(record())
        // Two more ticks check that no late write brings the file back.
        Thread.sleep(2 * ShadowBT.TICK_MS)
        assertFalse(file.exists())
    }

    @Test
    fun aRecordStillOfType0AMinuteAfterTheEngineIsAskedFails() {
        // Left at its default type, which the test expects to be 0.
        record("magnet:?xt=urn:btih:unresolvable") { name = "a" }                 // the engine can't resolve it
        record("magnet:?xt=urn:btih:linking") { name = "b"; type = 5 }
        val posted = Posted().also { EventBus.getDefault().register(it) }
        AppLauncher.launch(false) // startAllDownload asks the engine for both
        until { AppLauncher.services[TimeoutService::class.java] != null }
        // Before time moves on, the unresolved record is still type 0.
        assertEquals(0, record("magnet:?xt=urn:btih:unresolvable")!!.type)
        // Advances the main looper clock by a minute so delayed checks fall due without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        val failed = { posted.events.filterIsInstance<DownloadInfoEvent>().filter { it.type == -1 && it.message == "解析失败" } }
        until { failed().isNotEmpty() }
        // Only the type-0 record fails; the type-5 record keeps its type.
        assertEquals(listOf("magnet:?xt=urn:btih:unresolvable"), failed().map { it.name })
        until { record("magnet:?xt=urn:btih:unresolvable")!!.type == -1 }
        assertEquals(5, record("magnet:?xt=urn:btih:linking")!!.type)
    }

    @Test
    fun aFinishedDownloadMovesToDownloadedWhereItPlaysOrIsDeleted() {
        val main = AppLauncher.launch(false)
        val tab = downloadTab(main)
        main.downloadViewModel.addDownlaodInfo(name, link, "")
        val rv = tab.downloadedFragment.viewBinding.recyclerview
        until { row(rv) != null && tab.downloadingFragment.dataSource.isEmpty() }
        assertEquals(name, row(rv)!!.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        // All 6291456 bytes are written and the record holds type 9999.
        assertEquals(6291456L, file.length())
        assertEquals(9999, record()!!.type)

        row(rv)!!.performClick()
        // The built-in player must receive the file path.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tv_use_builtin_player)!!.performClick()
        val play = shadowOf(main).nextStartedActivity
        val player = Robolectric.buildActivity(PlayVideoActivity::class.java, play).setup().get()
        assertEquals(file.absolutePath, player.viewBinding.videoplayer.jzDataSource.currentUrl.toString())

        row(rv)!!.performClick()
        // The system player gets an ACTION_VIEW Intent with the FileProvider Uri.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tv_use_system_player)!!.performClick()
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(FileProvider.getUriForFile(main, "com.solneto.btsearch.FileProvider", file), view.data)

        // With the file gone, a tap shows a toast instead of a player, and a long press still
        // deletes the record.
        file.delete()
        row(rv)!!.performClick()
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast())
        row(rv)!!.performLongClick()
        confirmLatestSweetDialog()
        until { record() == null && rv.adapter!!.itemCount == 0 }
    }

    @Test
    fun atTheNextStartUnfinishedDownloadsGoToTheEngineAgain() {
        val done = "magnet:?xt=urn:btih:done&dn=Done.mkv&xl=1048576"
        // This type-4 record at 50% goes back to the engine at launch and must reach 9999 with the
        // full file.
        record(link) { name = "Film"; percentage = 50f; type = 4 }
        record(done) { name = "Done.mkv"; percentage = 100f; type = 9999 }
        AppLauncher.launch(false)
        until { record()!!.type == 9999 }
        assertEquals(6291456L, file.length())
        // The finished record is not downloaded again.
        assertFalse(File(PathUtils.getPackageDir("sdk"), "Done.mkv").exists())
    }

    @Test
    fun viewModelEventTypesAndListFilters() {
        val vm = DownloadViewModel(repo)
        record(link) { name = "Film" }
        record("magnet:?xt=urn:btih:done&dn=Done.mkv") { name = "Done"; percentage = 100f }
        // Requests both lists, idles so the LiveData values arrive, and returns their names.
        val lists = { vm.findDownlaodingList(); vm.findDownlaodedList(); shadowOf(Looper.getMainLooper()).idle()
            listOf(vm.findDownloadingLiveData.value, vm.findDownloadedLiveData.value).map { l -> l?.map { it.name } } }
        fun sent(type: Int, message: String = ""): DownloadInfo {
            vm.updataDownlaodInfo(link, type, message)
            // Waits for a task queued after the update, which relies on runDbIO running tasks in
            // submission order.
            CountDownLatch(1).also { AppExecutors.runDbIO(it::countDown) }.await()
            return record()!!
        }
        assertTrue(AppLauncher.waitFor { lists() == listOf(listOf("Film"), listOf("Done")) })
        assertEquals(5, sent(5).type)
        // Type 1 reads the message as a percentage: "42.0" becomes checkPercentage 42.
        assertEquals(1, sent(1, "42.0").let { assertEquals(42, it.checkPercentage); it.type })
        // Type 2 splits the message into percent, speed and downloaded size. name comes from dn
        // and totalSize from xl.
        sent(2, "37.50-2048-2.25MB").run {
            assertEquals(listOf(2, 37.5f, "2048", "2.25MB", this@DownloadTest.name, "6.00MB"), listOf(type, percentage, speed, downloadSize, name, totalSize))
        }
        // Type 4 resets speed to "0"; -1 is kept as is, and 6 is stored as 1.
        sent(4).run { assertEquals(4, type); assertEquals("0", speed) }
        assertEquals(-1, sent(-1).type)
        assertEquals(1, sent(6).type)
        val posted = Posted().also { EventBus.getDefault().register(it) }
        // Type 9999 sets percentage to 100, posts exactly one DownloadSuccessEvent and moves the
        // record to the downloaded list.
        sent(9999).run { assertEquals(9999, type); assertEquals(100f, percentage) }
        assertTrue(posted.events.single() is DownloadSuccessEvent)
        assertTrue(AppLauncher.waitFor { lists() == listOf(listOf(), listOf(name, "Done")) })

        // A real file lets the test see whether deleting the record touches it.
        val kept = File(PathUtils.getPackageDir("sdk"), "Kept.mkv").apply { parentFile!!.mkdirs(); writeText("film") }
        record("magnet:?xt=urn:btih:kept") { name = "Kept"; path = kept.absolutePath }
        vm.deleteDownlaodInfo(record("magnet:?xt=urn:btih:kept")!!, false) // the user keeps the file
        assertTrue(AppLauncher.waitFor { vm.deleteDownloadLiveData.value?.name == "Kept" })
        assertNull(record("magnet:?xt=urn:btih:kept"))
        assertTrue(kept.exists())
    }

    @Test
    fun stickyServicesRestartedWithNoIntentKeepRunning() {
        // A sticky service restarted by the system gets a null Intent; both services must accept
        // it and stay sticky.
        val download: Service = Robolectric.buildService(DownloadService::class.java).create().get()
        assertEquals(Service.START_STICKY, download.onStartCommand(null, 0, 1))
        val timeout: Service = Robolectric.buildService(TimeoutService::class.java).create().get()
        assertEquals(Service.START_STICKY, timeout.onStartCommand(null, 0, 1))
    }
}
