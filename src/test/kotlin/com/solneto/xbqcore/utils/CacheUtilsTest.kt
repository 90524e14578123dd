package com.solneto.xbqcore.utils

import android.app.Application
import android.util.Base64
import com.solneto.xbqcore.constants.FeatureEnum
import com.solneto.xbqcore.constants.SysConfigEnum
import com.solneto.xbqcore.net.common.vo.LoginVO
import com.solneto.xbqcore.net.common.vo.UserFeatureVO
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheUtilsTest {

    @Before
    fun setUp() {
        UtilInitial.init(RuntimeEnvironment.getApplication())
    }

    private fun login(token: String, vararg features: UserFeatureVO) {
        CacheUtils.setLoginData(LoginVO().apply {
            this.token = token
            config = mapOf(SysConfigEnum.IS_CHARGE.keyName to "true")
            userFeatures = features.toList()
        })
    }

    private fun tokenExpiringAt(seconds: Long) =
        "h." + Base64.encodeToString("""{"exp":$seconds}""".toByteArray(), Base64.NO_WRAP) + ".s"

    @Test
    fun isLoginReadsTheTokensExpiry() {
        val now = System.currentTimeMillis() / 1000
        login(tokenExpiringAt(now + 3600))
        assertTrue(CacheUtils.isLogin())
        login(tokenExpiringAt(now - 3600))
        assertFalse(CacheUtils.isLogin())
        login("not-a-token")
        assertFalse(CacheUtils.isLogin())
        // a JWT's payload is base64url without padding: here it holds a '_'
        val urlSafe = Base64.encodeToString("""{"sub":"???","exp":${now + 3600}}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        login("h.$urlSafe.s")
        assertTrue(urlSafe.contains('_') && CacheUtils.isLogin())
    }

    @Test
    fun vipNeedsAValidBtsearchFeatureWhileChargingIsOn() {
        val now = System.currentTimeMillis()
        login("a.b.c")
        assertFalse(CacheUtils.isFreeOrVip(FeatureEnum.BTSEARCH))
        login("a.b.c", UserFeatureVO(FeatureEnum.BTSEARCH, now - 1000))
        assertFalse(CacheUtils.canUse(FeatureEnum.BTSEARCH))
        login("a.b.c", UserFeatureVO(FeatureEnum.BTSEARCH, now + 86_400_000))
        assertTrue(CacheUtils.isFreeOrVip(FeatureEnum.BTSEARCH))
    }
}
