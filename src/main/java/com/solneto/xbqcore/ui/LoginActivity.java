/*
 * Collects a user name and password and asks LoginViewModel to log in on a network thread. On
 * success it caches the returned login data and finishes with RESULT_OK; on failure it shows the
 * server message. The app name passed at launch is forwarded both to login and to the registration
 * screen.
 */
package com.solneto.xbqcore.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.lifecycle.Observer;

import com.solneto.xbqcore.R;
import com.solneto.xbqcore.base.BaseActivity;
import com.solneto.xbqcore.databinding.ActivityLoginBinding;
import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.net.common.vo.LoginVO;
import com.solneto.xbqcore.utils.CacheUtils;

public class LoginActivity extends BaseActivity<ActivityLoginBinding, LoginViewModel> {

    public String appName;

    /**
     * appName is the only extra, and initView reads it back.
     */
    public static void startActivity(Context context, String appName) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("appName", appName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initObservers() {
        viewModel.loginLiveData.observe(this, new Observer<DataResponse<LoginVO>>() {
            @Override
            public void onChanged(DataResponse<LoginVO> loginVODataResponse) {
                // The view model already stored this login data before posting, so this call
                // stores it again on the main thread.
                if (loginVODataResponse.success()) {
                    CacheUtils.setLoginData(loginVODataResponse.getData());
                    setResult(RESULT_OK);
                    LoginActivity.this.finish();
                } else {
                    showToast(loginVODataResponse.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initView() {
        appName = getIntent().getStringExtra("appName");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("登录");
        }

        viewBinding.tvLogin.setOnClickListener(view -> login());
        viewBinding.tvRegister.setOnClickListener(view -> register());
    }

    /**
     * Both fields are trimmed before the empty check, so whitespace-only input counts as empty and
     * the trimmed password is what gets sent. The user name is checked first, so each tap shows at
     * most one toast.
     */
    private void login() {
        String userName = viewBinding.etUserName.getText().toString().trim();
        String password = viewBinding.etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        viewModel.login(appName, userName, password);
    }

    /**
     * Opens registration on top of this screen with the same app name; this screen stays open
     * beneath it.
     */
    private void register() {
        RegisterActivity.startActivity(this, appName);
    }
}
