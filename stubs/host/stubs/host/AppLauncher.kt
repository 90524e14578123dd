/*
 * The start command's host: Robolectric stands in for the phone. With the webplatform server's stand-in up, it
 * starts the launcher activity as a phone's launcher would, follows each activity the app starts (answering the
 * permission dialog as a user who grants), runs the services it starts, prints each screen's visible texts and saves
 * a PNG of it.
 * Run it with `mvn -B test -Dtest=AppLauncher`.
 */
package stubs.host

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.solneto.btsearch.MainActivity
import com.solneto.btsearch.WelcomeActivity
import com.solneto.xbqcore.utils.PublicUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.WebPlatformServer
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.IdentityHashMap

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        val main = launch(true)
        println("reached ${main.javaClass.simpleName}")
    }

    companion object {
        /** Idles the main looper until [done] holds (bounded), as the app's background work posts back. */
        fun waitFor(seconds: Int = 15, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + seconds * 1000L
            while (System.currentTimeMillis() < end) {
                runServices()
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return true
                Thread.sleep(50)
            }
            return done()
        }

        /** The services the app started, by class: each created once (per app) and handed every start command. */
        val services = HashMap<Class<*>, ServiceController<Service>>()
        private val served: MutableSet<Intent> = Collections.newSetFromMap(IdentityHashMap())
        private var servicesOf: Application? = null

        /** The phone's side of startService (which Robolectric only records): runs the services not yet run. */
        fun runServices() {
            val app = RuntimeEnvironment.getApplication()
            if (servicesOf !== app) { services.clear(); served.clear(); servicesOf = app }
            val started = try { shadowOf(app).allStartedServices } catch (e: ConcurrentModificationException) { return }
            for (intent in started) {
                if (!served.add(intent)) continue
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Service>
                services.getOrPut(cls) { Robolectric.buildService(cls, intent).create() }.withIntent(intent).startCommand(0, served.size)
            }
        }

        /** From the launcher activity to MainActivity, following every activity started on the way. */
        fun launch(printScreens: Boolean): MainActivity {
            val server = WebPlatformServer.start(PublicUtils.metadata("XBQ_BASE_URL"))
            try {
                var intent: Intent? = Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), WelcomeActivity::class.java)
                var activity: Activity? = null
                while (intent != null && activity !is MainActivity) {
                    @Suppress("UNCHECKED_CAST")
                    val cls = Class.forName(intent.component!!.className) as Class<Activity>
                    val current = Robolectric.buildActivity(cls, intent).setup().get()
                    activity = current
                    grantWhenAsked(current)
                    waitFor { shadowOf(current).peekNextStartedActivity() != null || current is MainActivity }
                    if (current is MainActivity) waitFor(5) { false }
                    if (printScreens) show(current)
                    intent = shadowOf(current).nextStartedActivity
                }
                return activity as MainActivity
            } finally {
                server.stop()
            }
        }

        /** The permission dialog: the user taps 去授权, and the system asks and is answered "allow". */
        private fun grantWhenAsked(activity: Activity) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as? SweetAlertDialog ?: return
            if (!dialog.isShowing) return
            dialog.findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val request = shadowOf(activity).lastRequestedPermission ?: return
            shadowOf(activity).nextStartedActivity // the system's permission screen
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }

        private fun show(activity: Activity) {
            val root = activity.window.decorView
            val texts = ArrayList<String>()
            fun collect(v: View) {
                if (!v.isShown) return
                if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
                if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
            }
            collect(root)
            println("== ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
            if (root.width == 0 || root.height == 0) return
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            val dir = File(System.getProperty("screenshot.dir") ?: "target", "screens").apply { mkdirs() }
            FileOutputStream(File(dir, "${activity.javaClass.simpleName}.png")).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
