// A small replacement for com.tbruyelle.rxpermissions2 (RxPermissions, Permission), which is not served; written from the app's callers.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/** The outcome of a request: for a combined request, [name] joins the names and [granted] means all were granted. */
class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

/** Asks for runtime permissions through a headless fragment; subscribe on the main thread. */
class RxPermissions(private val activity: FragmentActivity) {

    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val names = permissions.joinToString(", ")
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            emitter.onNext(Permission(names, true, false))
            emitter.onComplete()
            return@create
        }
        fragment().request(arrayOf(*permissions)) { answered, results ->
            // The answer may list the permissions in another order: look each one up by name.
            val granted = answered.filterIndexed { i, _ -> results.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
            val denied = permissions.filter { it !in granted }
            val rationale = denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
            emitter.onNext(Permission(names, denied.isEmpty(), rationale))
            emitter.onComplete()
        }
    }

    private fun fragment(): RxPermissionsFragment {
        val manager = activity.supportFragmentManager
        return manager.findFragmentByTag(TAG) as? RxPermissionsFragment
            ?: RxPermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** Headless fragment that receives the system's answer to a permission request. */
class RxPermissionsFragment : Fragment() {
    private val pending = HashMap<Int, (Array<String>, IntArray) -> Unit>()
    /**
     * Each request takes its own code from 42 upward; the library's fragment uses one fixed code
     * and tracks pending requests by permission name instead.
     */
    private var nextCode = 42

    @Suppress("DEPRECATION")
    internal fun request(permissions: Array<String>, callback: (Array<String>, IntArray) -> Unit) {
        val code = nextCode++
        pending[code] = callback
        requestPermissions(permissions, code)
    }

    @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        pending.remove(requestCode)?.invoke(permissions, grantResults)
    }
}
