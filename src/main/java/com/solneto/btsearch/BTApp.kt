/*
 * Application entry point that starts up in a fixed order: it stores itself in instance, runs each
 * registered ModuleInit's onCreate, then starts Koin with appModule.
 */
package com.solneto.btsearch

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.solneto.xbqcore.XbqCoreModuleInit
import com.solneto.xbqcore.base.ModuleInit
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class BTApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        // Module inits run before startKoin, so they cannot resolve Koin definitions.
        initModules()
        startKoin {
            androidContext(this@BTApp)
            modules(appModule)
        }
    }

    fun initModules() {
        // modules is never cleared, so a second initModules call adds duplicates and reruns every
        // init.
        modules.add(XbqCoreModuleInit())
        modules.add(AppModuleInit())
        for (module in modules) {
            module.onCreate(this)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    companion object {
        lateinit var instance: BTApp
        var modules: MutableList<ModuleInit> = ArrayList()
        var isLogin = false
    }
}
