package com.solneto.xbqcore.net

import android.app.Application
import com.solneto.xbqcore.net.common.CommonApiService
import com.solneto.xbqcore.net.common.dto.RegisterUserDto
import com.solneto.xbqcore.utils.UtilInitial
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetAddress

/** HttpUtils' call adapter, against a server on the port the manifest's XBQ_BASE_URL names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpUtilsTest {

    @Before
    fun setUp() {
        UtilInitial.init(RuntimeEnvironment.getApplication())
    }

    /**
     * With a null reply the server is started and shut down at once, so nothing listens on the
     * port and the call is refused. Otherwise one reply is queued, and the finally block shuts the
     * server down even if the call throws.
     */
    private fun login(reply: MockResponse?): DataResponse<*> {
        val server = MockWebServer()
        if (reply != null) server.enqueue(reply)
        server.start(InetAddress.getByName("127.0.0.1"), 18080)
        if (reply == null) server.shutdown()
        try {
            return HttpUtils.getService(CommonApiService::class.java).login(RegisterUserDto("u", "p"))
        } finally {
            if (reply != null) server.shutdown()
        }
    }

    @Test
    fun successGivesItsData() {
        // Code 0 with a data object counts as success, and data is parsed as a LoginVO.
        val rsp = login(MockResponse().setBody("""{"code":0,"message":"","data":{"token":"a.b.c","goldCoin":7}}"""))
        assertTrue(rsp.success())
        assertEquals(7, (rsp.data as com.solneto.xbqcore.net.common.vo.LoginVO).goldCoin)
    }

    @Test
    fun httpErrorAndRefusedConnectionGiveFailedResponses() {
        val httpError = login(MockResponse().setResponseCode(500))
        assertFalse(httpError.success())
        // For an HTTP failure, the message carries the status code.
        assertTrue(httpError.message.contains("500"))

        val refused = login(null)
        assertFalse(refused.success())
        assertTrue(refused.message.isNotEmpty())
    }
}
