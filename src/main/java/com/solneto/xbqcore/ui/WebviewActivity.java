/*
 * Web page viewer: title, url and optional Serializable data travel as intent extras, and initView
 * reads them back. It sets the action bar title and back arrow, enables JavaScript and exposes a
 * JsInterface named "DuanZiObject" before loading the url. Page scripts can then call getAppName
 * and getData.
 */
package com.solneto.xbqcore.ui;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import com.solneto.xbqcore.R;
import com.solneto.xbqcore.base.BaseActivity;
import com.solneto.xbqcore.base.EmptyViewModel;
import com.solneto.xbqcore.databinding.ActivityWebviewBinding;
import com.solneto.xbqcore.utils.PublicUtils;

import java.io.Serializable;

public class WebviewActivity extends BaseActivity<ActivityWebviewBinding, EmptyViewModel> {
    public String title;
    public String url;
    public Serializable data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Both shortcuts load HTML bundled in the app's assets and pass no data, so getData returns
     * null to the page.
     */
    public static void startUserAgreement(Context context) {
        startActivity(context, "用户协议", "file:////android_asset/user_agreement.html", null);
    }

    public static void startPrivacyPolicy(Context context) {
        startActivity(context, "隐私协议", "file:////android_asset/privacy_policy.html", null);
    }

    /**
     * data may be null; getSerializableExtra then returns null and the page sees no data.
     */
    public static void startActivity(Context context, String title, String url, Serializable data) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("data", data);
        context.startActivity(intent);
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
    protected void initObservers() {

    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        data = getIntent().getSerializableExtra("data");
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
            getSupportActionBar().setTitle(title);
        }
        viewBinding.webview.getSettings().setJavaScriptEnabled(true);
        // The interface must be added before loadUrl so the object exists when the page's scripts
        // first run. Only methods annotated with JavascriptInterface can be called from
        // JavaScript.
        viewBinding.webview.addJavascriptInterface(new JsInterface(this, PublicUtils.getAppName(), data), "DuanZiObject");
        viewBinding.webview.loadUrl(url);
    }

    /**
     * Holds the values handed to page scripts. The two-argument constructor leaves data null.
     */
    public static class JsInterface {
        private Context mContext;
        private String appName;

        private Object data;

        public JsInterface(Context c, String appName) {
            this.mContext = c;
            this.appName = appName;
        }

        public JsInterface(Context c, String appName, Object data) {
            this.mContext = c;
            this.appName = appName;
            this.data = data;
        }

        /**
         * Calls from JavaScript reach these methods on a WebView background thread, not on the UI
         * thread.
         */
        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public Object getData() {
            return data;
        }
    }


}
