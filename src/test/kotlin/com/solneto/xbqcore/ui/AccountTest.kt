/*
 * Tests the login and register screens and LoginViewModel.autoLogin against a WebPlatformServer
 * started at the base URL in the manifest metadata. Validation toasts are checked right after a
 * click, because they appear at once. Results from the server are awaited with waitUntil. A
 * successful login must leave the login and user name cached in CacheUtils.
 */
package com.solneto.xbqcore.ui

import android.app.Activity
import android.app.Application
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.solneto.xbqcore.R
import com.solneto.xbqcore.net.HttpUtils
import com.solneto.xbqcore.net.common.CommonApiService
import com.solneto.xbqcore.net.common.dto.RegisterUserDto
import com.solneto.xbqcore.utils.CacheUtils
import com.solneto.xbqcore.utils.PublicUtils
import com.solneto.xbqcore.utils.UtilInitial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.server.WebPlatformServer

/** Login, register and auto-login against the server's stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountTest {
    private lateinit var server: WebPlatformServer
    /**
     * A getter, so each use fetches the service from HttpUtils anew.
     */
    private val api get() = HttpUtils.getService(CommonApiService::class.java)

    @Before
    fun setUp() {
        UtilInitial.init(RuntimeEnvironment.getApplication())
        // UtilInitial.init runs first, and the server then starts at the same base URL that
        // HttpUtils calls.
        server = WebPlatformServer.start(PublicUtils.metadata("XBQ_BASE_URL"))
    }

    @After
    fun tearDown() = server.stop()

    private fun Activity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = requireViewById<TextView>(id).performClick()

    @Test
    fun loginRefusesEmptyFieldsShowsServerErrorsAndCachesTheLogin() {
        // The account is registered through the API, so the screen has a real user to log in as.
        api.register(RegisterUserDto("login_user", "secret"))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.tv_login)
        // The user name is checked before the password.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_user_name, "login_user")
        login.click(R.id.tv_login)
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast())

        login.type(R.id.et_password, "wrong")
        login.click(R.id.tv_login)
        // A wrong password shows the server's error as a toast and keeps the screen open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertFalse(login.isFinishing)

        login.type(R.id.et_password, "secret")
        login.click(R.id.tv_login)
        waitUntil { login.isFinishing }
        // A successful login finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(CacheUtils.isLogin())
        assertEquals("login_user", CacheUtils.getUserName())
    }

    @Test
    fun registerNeedsTheAgreementAndMatchingPasswords() {
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // Register stays disabled until the agreement box is checked.
        assertFalse(reg.requireViewById<TextView>(R.id.tv_register).isEnabled)
        reg.requireViewById<CheckBox>(R.id.chk_read_user_agreement).isChecked = true
        assertTrue(reg.requireViewById<TextView>(R.id.tv_register).isEnabled)

        // The fields are checked in order: user name, password, then that both passwords match.
        reg.click(R.id.tv_register)
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast())
        reg.type(R.id.et_user_name, "new_user")
        reg.click(R.id.tv_register)
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast())
        reg.type(R.id.et_password, "pw1")
        reg.type(R.id.et_confirm_password, "pw2")
        reg.click(R.id.tv_register)
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast())

        reg.type(R.id.et_confirm_password, "pw1")
        reg.click(R.id.tv_register)
        waitUntil { reg.isFinishing }
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        // The new account must be usable at once through the API.
        assertTrue(api.login(RegisterUserDto("new_user", "pw1")).success())

        reg.click(R.id.tv_user_agreement)
        val page = shadowOf(reg).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        // The agreement link opens WebviewActivity on the bundled asset page.
        assertEquals("file:////android_asset/user_agreement.html", page.getStringExtra("url"))
    }

    @Test
    fun autoLoginRegistersTheDeviceIdAndCachesTheLogin() {
        val vm = LoginViewModel()
        vm.autoLogin("btsearch")
        waitUntil { vm.loginLiveData.value != null }
        assertTrue(vm.loginLiveData.value!!.success())
        val id = PublicUtils.getUniqueId()
        // Auto-login uses the device's unique id as the user name.
        assertEquals(id, CacheUtils.getUserName())
        assertTrue(CacheUtils.isLogin())
        // The server accepts that id with the password 123456 afterwards.
        assertTrue(api.login(RegisterUserDto(id, "123456")).success())
    }
}
