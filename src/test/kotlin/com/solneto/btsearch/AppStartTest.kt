/*
 * Launches the app through AppLauncher and checks that it ends up logged in on the main screen,
 * whose home fragment loads and shows between one and six items.
 */
package com.solneto.btsearch

import androidx.recyclerview.widget.RecyclerView
import com.solneto.btsearch.ui.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.host.AppLauncher

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun welcomeReachesMainWhoseHomeShowsFilms() {
        val main = AppLauncher.launch(false)
        assertTrue(BTApp.isLogin)
        val home = main.supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.first() as HomeFragment
        AppLauncher.waitFor { home.datasource.size > 0 }
        assertTrue(home.datasource.size in 1..6)
        assertTrue(home.viewBinding.recyclerview.adapter!!.itemCount > 0)
    }
}
