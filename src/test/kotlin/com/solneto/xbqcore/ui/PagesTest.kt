/*
 * Tests WebviewActivity and WebViewFragment by the URL their WebView loads, AboutFragment by the
 * texts it shows, and the two WeChat entry activities by the toast and finish that follow onResp.
 * host builds a new bare FragmentActivity on each call. show adds the fragment to it
 * synchronously, so its view exists when show returns.
 */
package com.solneto.xbqcore.ui

import android.app.Application
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dradador.bddh.wxapi.WXEntryActivity
import com.dradador.bddh.wxapi.WXPayEntryActivity
import com.solneto.xbqcore.R
import com.solneto.xbqcore.fragment.AboutFragment
import com.solneto.xbqcore.fragment.WebViewFragment
import com.solneto.xbqcore.net.common.vo.LoginVO
import com.solneto.xbqcore.utils.CacheUtils
import com.solneto.xbqcore.utils.UtilInitial
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Web pages, the about page and the WeChat callbacks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PagesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = UtilInitial.init(app)

    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(fragment: Fragment) = fragment.also {
        host().supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    /**
     * ShadowWebView records the URL last passed to loadUrl.
     */
    private fun loadedUrl(webView: WebView) = shadowOf(webView).lastLoadedUrl

    @Test
    fun webPagesLoadTheirUrl() {
        val host = host()
        for ((title, page) in listOf("用户协议" to "user_agreement", "隐私协议" to "privacy_policy")) {
            // Each starter only fires an intent. The test pops it and builds WebviewActivity from
            // it, so the title and URL come from the intent's extras.
            if (page == "user_agreement") WebviewActivity.startUserAgreement(host) else WebviewActivity.startPrivacyPolicy(host)
            val intent = shadowOf(host).nextStartedActivity
            val screen = Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()
            assertEquals(title, screen.supportActionBar!!.title)
            assertEquals("file:////android_asset/$page.html", loadedUrl(screen.requireViewById<WebView>(R.id.webview)))
        }
        val fragment = show(WebViewFragment.newInstance("https://example.com/help.html", null))
        assertEquals("https://example.com/help.html", loadedUrl(fragment.requireView().requireViewById<WebView>(R.id.webview)))
    }

    @Test
    fun aboutShowsVersionAppNameAndServiceQq() {
        // about builds a new fragment on each call, so the second call reads the login config
        // cached in between; the APP_NAME token in appDesc must be replaced by the app's name.
        fun about() = show(AboutFragment().apply { arguments = Bundle().apply { putString("appDesc", "欢迎使用APP_NAME") } })
            .requireView()
        fun TextView.text() = text.toString()

        val page = about()
        // These are the values shown when no login config is cached.
        assertEquals("软件版本： V1.0.0", page.requireViewById<TextView>(R.id.tv_app_version).text())
        assertEquals("欢迎使用BT搜索", page.requireViewById<TextView>(R.id.tv_app_desc).text())
        assertEquals("客服QQ：123456", page.requireViewById<TextView>(R.id.tv_kefuqq).text())

        // A kefuQQ entry in the cached login's config overrides the default service QQ.
        CacheUtils.setLoginData(LoginVO().apply { config = mapOf("kefuQQ" to "800012345") })
        assertEquals("客服QQ：800012345", about().requireViewById<TextView>(R.id.tv_kefuqq).text())
    }

    @Test
    fun weChatCallbacksToastOrLogThenFinish() {
        fun resp(r: BaseResp, code: Int) = r.apply { errCode = code }
        // The cases are: -2 gives the cancel toast on either screen; -1 on the pay screen gives
        // the failure toast; 0 with a mini-program response on WXEntryActivity toasts its extMsg;
        // 0 with a PayResp on the pay screen shows no toast.
        val cases = listOf(
            Triple(WXEntryActivity::class.java, resp(PayResp(), -2), "用户取消"),
            Triple(WXEntryActivity::class.java, resp(WXLaunchMiniProgram.Resp().apply { extMsg = "已支付" }, 0), "已支付"),
            Triple(WXPayEntryActivity::class.java, resp(PayResp(), -1), "支付失败"),
            Triple(WXPayEntryActivity::class.java, resp(WXLaunchMiniProgram.Resp(), -2), "用户取消"),
            Triple(WXPayEntryActivity::class.java, resp(PayResp(), 0), null))
        for ((screenClass, response, toast) in cases) {
            // Shown toasts are cleared for each case, so the null expectation sees no toast left
            // over from the case before.
            ShadowToast.reset()
            val screen = Robolectric.buildActivity(screenClass).setup().get()
            (screen as com.tencent.mm.opensdk.openapi.IWXAPIEventHandler).onResp(response)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            // Every case must finish the screen, whether it showed a toast or not.
            assertTrue(screen.isFinishing)
        }
        // At least one of the callbacks must log after wxpay under the lhp tag.
        assertTrue(ShadowLog.getLogsForTag("lhp").any { it.msg == "after wxpay" })
    }
}
