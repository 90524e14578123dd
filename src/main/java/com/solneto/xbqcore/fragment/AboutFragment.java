/*
 * Fills an about screen from its arguments and app data. It reads an optional "appDesc" argument,
 * inflates the data-bound layout, then writes the version, description, support QQ and app icon
 * into their views.
 */
package com.solneto.xbqcore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.solneto.xbqcore.R;
import com.solneto.xbqcore.constants.SysConfigEnum;
import com.solneto.xbqcore.databinding.FragmentAboutBinding;
import com.solneto.xbqcore.utils.CacheUtils;
import com.solneto.xbqcore.utils.PublicUtils;

public class AboutFragment extends Fragment {

    String appDesc = "";
    FragmentAboutBinding viewBinding;

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If there are no arguments or no valid string under the key, appDesc keeps its empty
            // default, so the replace below does not get null.
            this.appDesc = bundle.getString("appDesc", "");
        }
        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false);
        viewBinding.tvAppVersion.setText("软件版本： V" + PublicUtils.getAppInfo().versionName);
        // Each literal "APP_NAME" in the description becomes the app's name.
        viewBinding.tvAppDesc.setText(appDesc.replace("APP_NAME", PublicUtils.getAppName()));
        viewBinding.tvKefuqq.setText("客服QQ：" +
                CacheUtils.getConfig(SysConfigEnum.KEFU_QQ.getKeyName(), "123456"));
        viewBinding.ivAppIcon.setImageResource(getContext().getApplicationInfo().icon);
        return viewBinding.getRoot();
    }
}
