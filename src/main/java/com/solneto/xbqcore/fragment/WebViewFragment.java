/*
 * Shows a web page in a fragment and gives its scripts a Java bridge. newInstance packs a URL and
 * a Serializable payload into the arguments, and onCreate copies them into fields. onCreateView
 * then turns on JavaScript, registers a bridge holding the app name and payload as "DuanZiObject",
 * and loads the URL. The fragment lifecycle runs onCreate before onCreateView, so the fields are
 * already set when the page loads.
 */
package com.solneto.xbqcore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.solneto.xbqcore.R;
import com.solneto.xbqcore.databinding.FragmentWebviewBinding;
import com.solneto.xbqcore.ui.WebviewActivity;
import com.solneto.xbqcore.utils.PublicUtils;

import java.io.Serializable;

public class WebViewFragment extends Fragment {
    public String url;
    public Serializable data;
    FragmentWebviewBinding viewBinding;

    public WebViewFragment(){
    }

    /**
     * Arguments are kept when the system re-creates the fragment, but constructor parameters are
     * not, so the public no-argument constructor has to stay.
     */
    public static WebViewFragment newInstance(String url, Serializable data){
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, url and data stay null.
        if(bundle != null){
            this.url = bundle.getString("url");
            this.data = bundle.getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false);
        viewBinding.webview.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before loadUrl because a WebView only exposes injected objects
        // to pages loaded after the call, so the first page can reach it.
        viewBinding.webview.addJavascriptInterface(new WebviewActivity.JsInterface(getContext(), PublicUtils.getAppName(), data), "DuanZiObject");
        viewBinding.webview.loadUrl(url);
        return viewBinding.getRoot();
    }

    public static class JsInterface {
        private String appName;
        private Object data;
        private Context mContext;

        public JsInterface(Context mContext, String appName) {
            this.mContext = mContext;
            this.appName = appName;
        }

        public JsInterface(Context mContext, String appName, Object data) {
            this.mContext = mContext;
            this.appName = appName;
            this.data = data;
        }

        @JavascriptInterface
        public String getAppName(){
            return appName;
        }

        @JavascriptInterface
        public Object getData(){
            return data;
        }
    }
}
