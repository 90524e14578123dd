/*
 * Initializes utility helpers, Umeng analytics and Bugly crash reporting at module start, and
 * lists the runtime permissions the module requests. The channel read from manifest metadata is
 * passed to both SDKs.
 */
package com.solneto.xbqcore

import android.Manifest
import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.solneto.xbqcore.base.ModuleInit
import com.solneto.xbqcore.utils.PublicUtils
import com.solneto.xbqcore.utils.UtilInitial

class XbqCoreModuleInit : ModuleInit {
    
    override fun onCreate(context: Context?) {
        UtilInitial.init(context)
        var qudao = PublicUtils.metadata("UMENG_CHANNEL")
        // A metadata value of "360" is reported as "q360"; any other value, null included, passes
        // through unchanged.
        if (qudao == "360") qudao = "q360"
        UMConfigure.init(context,
                "YOUR_UMENG_APP_KEY",
                qudao,
                UMConfigure.DEVICE_TYPE_PHONE,
                "")
        // 腾讯Bugly初始化
        val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(context)
        // Bugly receives the same rewritten channel as Umeng.
        strategy.appChannel = qudao
        strategy.appPackageName = context?.packageName
        // The false argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)
        
    }
    
    override fun requiredPermissions(): List<String>? {
        return arrayListOf(Manifest.permission.READ_PHONE_STATE
                ,Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        
    }

}
