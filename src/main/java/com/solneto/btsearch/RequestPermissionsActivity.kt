/*
 * Decides whether the app can leave its start screen by checking runtime permissions and then
 * logging in. onCreate keeps each module permission that is also in the danger-permission list,
 * and onStart checks those permissions again whenever the activity becomes visible. If any
 * permission is missing, a dialog either asks for the permissions through RxPermissions or opens
 * the settings page. A shared-preferences flag records when the user has permanently refused, and
 * that flag chooses between the two. Once every permission is granted, an automatic login runs
 * unless one has already succeeded, and the login observer then opens MainActivity.
 */
package com.solneto.btsearch

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.tbruyelle.rxpermissions2.RxPermissions
import com.solneto.btsearch.databinding.ActivityStartBinding
import com.solneto.btsearch.ext.startActivity
import com.solneto.btsearch.ext.toast
import com.solneto.xbqcore.base.AppExecutors
import com.solneto.xbqcore.ui.LoginViewModel
import com.solneto.xbqcore.utils.PublicUtils
import com.solneto.xbqcore.utils.ShellCommandUtils
import com.solneto.xbqcore.utils.SweetDialogUtils
import com.solneto.xbqcore.utils.permissions.PermissionPageUtils

class RequestPermissionsActivity : AppCompatActivity() {
    /**
     * A permission required by several modules is added once for each of those modules.
     */
    val allPermissions = ArrayList<String>()
    val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }
    val viewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this)[LoginViewModel::class.java]
    }
    val viewBinding: ActivityStartBinding by lazy {
        DataBindingUtil.setContentView<ActivityStartBinding>(this, R.layout.activity_start)
    }

    override fun onCreate(savedInstanceState: Bundle?) { //去掉信息栏
        // Window flags are set here because viewBinding's lazy initializer sets the content view,
        // and that first happens in initView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // A module permission missing from this list is never checked or requested.
        val allDangerPermissions: List<String> = ShellCommandUtils.getAllDangerPermissions()
        BTApp.modules.forEach {
            it.requiredPermissions()
                .filter { permission -> allDangerPermissions.contains(permission) }.let { lst ->
                    allPermissions.addAll(lst)
                }
        }
        super.onCreate(savedInstanceState)
        initView()
        initObservers()
    }

    fun initView() {
        viewBinding.tvAppName.text = PublicUtils.getAppName()
        viewBinding.ivAppIcon.setImageResource(applicationInfo.icon)
    }

    fun initObservers() {
        viewModel.loginLiveData.observe(this, Observer {
            if (it.success()) {
                doAfterLoginSuccess()
            } else {
                toast(message = it.message)
            }
        })
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onStart() {
        super.onStart()
        // Below API 23, permissions are granted at install time. With an empty list, all() returns
        // true and the app goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val allPermitted = allPermissions.all {
                ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
            }
            if (allPermitted) {
                startAfterPermissionGranted()
            } else {
                // onStart runs again after the settings page or the system prompt closes, so the
                // check repeats every time.
                showPermissionAlert(shouldJumpPermissionPage())
            }
        } else {
            //非Android6.0，直接运行
            startAfterPermissionGranted()
        }
    }

    fun shouldJumpPermissionPage(): Boolean {
        // Only setShouldJumpPermissionPage writes this key, and it writes true, so once it is set
        // every later dialog opens the settings page.
        val sharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("shouldJumpPermissionPage", false)
    }

    fun setShouldJumpPermissionPage() {
        val sharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // commit() writes synchronously, so the flag is stored before the dialog is shown again.
        sharedPreferences.edit().putBoolean("shouldJumpPermissionPage", true).commit()
    }

    fun showPermissionAlert(shouldJumpPermissionPage: Boolean) {
        SweetDialogUtils.showConfirm(this,
            "APP权限说明",
            "电话权限：友盟统计，登录服务器\n存储权限：存储和读取下载的文件",
            "去授权", "退出APP", { dialog ->
                dialog.dismissWithAnimation()
                // The flag value passed in is the one captured when this dialog was built.
                if (shouldJumpPermissionPage) {
                    PermissionPageUtils.jumpPermissionPage()
                } else {
                    //没有询问
                    requestPermission()
                }
            }, { dialog ->
                dialog.dismiss()
                // Refusing closes this screen and leaves no way forward.
                finish()
            })
    }

    /**
     * 请求权限
     */
    private fun requestPermission() {
        // The combined result counts as granted only when every permission is granted. It asks for
        // a rationale when a denied permission can still be requested.
        rxPermissions.requestEachCombined(*allPermissions.toTypedArray()).subscribe {
            if (it.granted) {
                //用户已经同意授权
                startAfterPermissionGranted()
            } else if (it.shouldShowRequestPermissionRationale) {
                //拒绝授权；但是没有禁止
                showPermissionAlert(false)
            } else {
                //拒绝授权：并且禁止授权
                setShouldJumpPermissionPage()
                showPermissionAlert(true)
            }
        }
    }

    internal fun startAfterPermissionGranted() {
        // An earlier successful login skips the network work.
        if (BTApp.isLogin) {
            doAfterLoginSuccess()
        } else AppExecutors.runNetworkIO {
            MovieInterFactory.downloadJarIfNeed()
            MovieInterFactory.getMovieInter()
            viewModel.autoLogin("BTSEARCH")
        }
    }

    internal fun doAfterLoginSuccess() {
        // Setting this flag lets WelcomeActivity and later permission checks go straight to
        // MainActivity.
        BTApp.isLogin = true
        startActivity<MainActivity>()
        finish()
    }
}
