// A small replacement for com.tapadoo.alerter.Alerter, which is not served; written from the app's callers.
package com.tapadoo.alerter

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** A banner (title and text) laid over the top of the activity's window, removed after a few seconds or on a tap. */
class Alerter private constructor(private val activity: Activity) {
    private var title: CharSequence? = null
    private var text: CharSequence? = null
    @ColorRes private var backgroundRes: Int = 0

    fun setTitle(title: CharSequence) = apply { this.title = title }

    fun setText(text: CharSequence) = apply { this.text = text }

    fun setBackgroundColor(@ColorRes colorRes: Int) = apply { backgroundRes = colorRes }

    fun show(): View? {
        val decor = activity.window?.decorView as? ViewGroup ?: return null
        decor.findViewWithTag<View>(TAG)?.let { decor.removeView(it) }
        val density = activity.resources.displayMetrics.density
        val pad = (16 * density).toInt()
        val lines = listOf(title to true, text to false)
        val banner = LinearLayout(activity).apply {
            tag = TAG
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad + (24 * density).toInt(), pad, pad)
            this.setBackgroundColor(if (backgroundRes != 0) ContextCompat.getColor(activity, backgroundRes) else Color.DKGRAY)
            for ((value, bold) in lines) {
                if (value.isNullOrEmpty()) continue
                addView(TextView(activity).apply {
                    setText(value)
                    setTextColor(Color.WHITE)
                    if (bold) setTypeface(typeface, Typeface.BOLD)
                })
            }
            setOnClickListener { decor.removeView(this) }
        }
        decor.addView(banner, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        // In this stub the banner appears at once and is removed at once, with no enter or exit
        // animation, unlike Alerter, which slides its alert in and out.
        banner.postDelayed({ decor.removeView(banner) }, DURATION_MS)
        return banner
    }

    companion object {
        private const val TAG = "com.tapadoo.alerter"
        private const val DURATION_MS = 3000L

        @JvmStatic
        fun create(activity: Activity) = Alerter(activity)
    }
}
