/*
 * Drives the VIP purchase screen and the gold-coin purchase screen. A fresh user is registered and
 * logged in; the test waits for the product list, enters a phone number and pays, then posts an
 * Alipay success result into the screen's view model and sets the order's status on the server,
 * which the screen polls. A paid order must finish the screen with RESULT_OK and update the cached
 * login. Closed and refunded orders must only show a toast.
 */
package com.solneto.xbqcore.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.solneto.xbqcore.R
import com.solneto.xbqcore.base.BaseBindingAdapter
import com.solneto.xbqcore.base.CheckableBean
import com.solneto.xbqcore.constants.FeatureEnum
import com.solneto.xbqcore.constants.PayStatusEnum
import com.solneto.xbqcore.net.HttpUtils
import com.solneto.xbqcore.net.common.CommonApiService
import com.solneto.xbqcore.net.common.dto.RegisterUserDto
import com.solneto.xbqcore.net.common.vo.ProductVO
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.WebPlatformServer

/** The VIP and gold-coin purchase screens: Alipay SDK, then the order polled on the server's stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseTest {
    private lateinit var server: WebPlatformServer

    @Before
    fun setUp() {
        UtilInitial.init(RuntimeEnvironment.getApplication())
        server = WebPlatformServer.start(PublicUtils.metadata("XBQ_BASE_URL"))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Each test registers its own user name, and the cached login data gives the screens a
     * signed-in user.
     */
    private fun loginAs(user: String) {
        val api = HttpUtils.getService(CommonApiService::class.java)
        api.register(RegisterUserDto(user, "pw"))
        CacheUtils.setLoginData(api.login(RegisterUserDto(user, "pw")).data)
    }

    /**
     * The VIP screen is built with the BTSEARCH feature and an empty buyDesc in its intent.
     */
    private fun vipScreen() = Robolectric.buildActivity(CommonProductActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CommonProductActivity::class.java)
            .putExtra("title", "开通会员").putExtra("feature", FeatureEnum.BTSEARCH.name).putExtra("buyDesc", "")).setup().get()

    /**
     * The view model class depends on the screen, and the instance returned is the one scoped to
     * that activity.
     */
    private fun alipayResult(screen: AppCompatActivity): MutableLiveData<Map<String, String>> =
        if (screen is GoldCoinActivity) ViewModelProvider(screen).get(GoldCoinViewModel::class.java).alipayResultLiveData
        else ViewModelProvider(screen).get(CommonProductViewModel::class.java).alipayResultLiveData

    /** Waits for the product list; returns the SKUs, the first product checked. */
    @Suppress("UNCHECKED_CAST")
    private fun products(screen: AppCompatActivity): List<String> {
        val adapter = screen.requireViewById<RecyclerView>(R.id.recyclerview).adapter as BaseBindingAdapter<*, CheckableBean<ProductVO>>
        waitUntil { adapter.list.isNotEmpty() }
        // Exactly the first product starts checked; for two products the expected list is [true,
        // false].
        assertEquals(listOf(true) + List(adapter.list.size - 1) { false }, adapter.list.map { it.isChecked })
        return adapter.list.map { it.data.sku }
    }

    /** Pays with the phone number: an order is confirmed and the Alipay SDK answers; returns the order number. */
    private fun pay(screen: AppCompatActivity, phone: String = "13800000000"): String? {
        // The last order number and the toast count are taken before paying, so the wait below
        // needs both a new order and a new toast.
        val before = server.lastOrderNo()
        val toasts = ShadowToast.shownToastCount()
        screen.requireViewById<EditText>(R.id.et_contact_phone).setText(phone)
        screen.requireViewById<View>(R.id.tvbtn_pay).performClick()
        // An empty phone number is refused before any order, so there is nothing to wait for.
        if (phone.isEmpty()) return null
        waitUntil { server.lastOrderNo() != before && ShadowToast.shownToastCount() > toasts }
        return server.lastOrderNo()
    }

    /** Hands the screen the SDK's success result, as the SDK's thread would post it. */
    private fun paidByAlipay(screen: AppCompatActivity) = alipayResult(screen).postValue(mapOf("resultStatus" to "9000"))

    private fun payAndMarkPaid(screen: AppCompatActivity) {
        val orderNo = pay(screen)!!
        // The first answer must be one of these two toasts; success is delivered afterwards by
        // paidByAlipay.
        assertTrue(ShadowToast.getTextOfLatestToast() in setOf("重复请求", "订单支付失败"))
        paidByAlipay(screen)
        // About a second of real time lets the screen poll the order while it is still pending.
        val polling = System.currentTimeMillis() + 1_000
        waitUntil { System.currentTimeMillis() > polling }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertFalse(screen.isFinishing) // still PENDING
        // Once the order is marked paid, the next poll lets the screen finish.
        server.setOrderStatus(orderNo, PayStatusEnum.PAID)
    }

    @Test
    fun vipPurchaseRefusesAnEmptyPhoneAndStoresTheFeatureOncePaid() {
        loginAs("vip_buyer")
        val screen = vipScreen()
        assertEquals(listOf("BTSEARCH_MONTH", "BTSEARCH_YEAR"), products(screen))
        pay(screen, "")
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast())
        // Refusing an empty phone number must not unlock the feature.
        assertFalse(CacheUtils.canUse(FeatureEnum.BTSEARCH))

        payAndMarkPaid(screen)
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(CacheUtils.canUse(FeatureEnum.BTSEARCH))
    }

    @Test
    fun goldCoinPurchaseRefusesAnEmptyPhoneAndStoresTheCoinsOncePaid() {
        loginAs("coin_buyer")
        val screen = Robolectric.buildActivity(GoldCoinActivity::class.java).setup().get()
        assertEquals(listOf("GOLD_COIN_100", "GOLD_COIN_500"), products(screen))
        pay(screen, "")
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast())
        payAndMarkPaid(screen)
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The coins equal the product checked by default, GOLD_COIN_100.
        assertEquals(100, CacheUtils.getLoginData().goldCoin)
    }

    @Test
    fun closedAndRefundedOrdersShowTheirToastOnBothScreens() {
        loginAs("closed_buyer")
        for (screen in listOf(vipScreen(), Robolectric.buildActivity(GoldCoinActivity::class.java).setup().get())) {
            products(screen)
            for ((status, toast) in listOf(PayStatusEnum.CLOSED to "交易已关闭", PayStatusEnum.REFUNDED to "已退款")) {
                // The status is set on the server before the success result is posted, so the
                // screen's poll finds a closed or refunded order.
                server.setOrderStatus(pay(screen)!!, status)
                paidByAlipay(screen)
                waitUntil { ShadowToast.getTextOfLatestToast() == toast }
                // Neither outcome finishes the screen, so the same screen can take the next case.
                assertFalse(screen.isFinishing)
            }
        }
    }
}
