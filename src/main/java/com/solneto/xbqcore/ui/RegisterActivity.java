/*
 * Registration screen: it reads the app name from the launching intent and enables the register
 * button only while the agreement checkbox is checked. It checks the three text fields locally,
 * then hands the request to RegisterViewModel. It reacts to the posted ApiResponse by closing on
 * success or showing the server message on failure.
 */
package com.solneto.xbqcore.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.lifecycle.Observer;

import com.solneto.xbqcore.R;
import com.solneto.xbqcore.base.BaseActivity;
import com.solneto.xbqcore.databinding.ActivityRegisterBinding;
import com.solneto.xbqcore.net.ApiResponse;

public class RegisterActivity extends BaseActivity<ActivityRegisterBinding, RegisterViewModel> {
    public String appName;

    /**
     * Use this launcher so that the "appName" extra read in initView is present; without the
     * extra, appName stays null.
     */
    public static void startActivity(Context context, String appName) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("appName", appName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initObservers() {
        // The observer is bound to this activity's lifecycle, so results arrive only while the
        // screen is active. Success closes the screen, and failure keeps it open for another
        // attempt.
        viewModel.registerLiveData.observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResult) {
                if (apiResult.success()) {
                    showToast("注册成功");
                    finish();
                } else {
                    showToast(apiResult.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        appName = getIntent().getStringExtra("appName");
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("注册");
        }

        viewBinding.tvRegister.setOnClickListener((v)->{
            register();
        });

        viewBinding.tvUserAgreement.setOnClickListener((view -> {
            WebviewActivity.startUserAgreement(this);
        }));

        // The button follows the checkbox only when the checkbox changes, so the button's enabled
        // state at start comes from the layout.
        viewBinding.chkReadUserAgreement.setOnCheckedChangeListener((btn, isChecked) -> {
            viewBinding.tvRegister.setEnabled(isChecked);
        });

    }

    /**
     * The checks run in order: empty user name, then empty password, then mismatched passwords.
     * The first failure shows a toast and stops. Values are trimmed first, so "  " counts as empty
     * and "abc " matches "abc".
     */
    private void register(){
        String userName = viewBinding.etUserName.getText().toString().trim();
        String password = viewBinding.etPassword.getText().toString().trim();
        String confirmPassword = viewBinding.etConfirmPassword.getText().toString().trim();
        if(TextUtils.isEmpty(userName)){
            showToast("账号不能为空");
            return;
        }
        if(TextUtils.isEmpty(password)){
            showToast("密码不能为空");
            return;
        }
        if(!password.equals(confirmPassword)){
            showToast("两次密码不一致");
            return;
        }
        viewModel.register(appName, userName, password);
    }
}
