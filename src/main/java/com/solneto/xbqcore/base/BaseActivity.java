/*
 * Base for data-bound activities. onCreate inflates getLayoutId through data binding and gets the
 * view model whose class is the second type argument. It then calls initView and after that
 * initObservers, so both hooks can already use viewBinding and viewModel. The remaining methods
 * are thin wrappers over Toast and DialogUtils.
 */
package com.solneto.xbqcore.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.solneto.xbqcore.utils.DialogUtils;

import java.lang.reflect.ParameterizedType;

public abstract class BaseActivity<B extends ViewDataBinding, VM extends ViewModel> extends AppCompatActivity {
    protected B viewBinding;
    protected VM viewModel;

    protected abstract int getLayoutId();

    protected abstract void initObservers();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinding = DataBindingUtil.setContentView(this, getLayoutId());
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        initView();
        initObservers();
    }

    @SuppressWarnings("unchecked")
    private Class<VM> getViewModelClass() {
        // This reads VM from the type arguments of the direct superclass: an activity declared as
        // extending BaseActivity<XBinding, XViewModel> yields XViewModel. So the concrete activity
        // must extend BaseActivity directly and give concrete type arguments.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<VM>) type.getActualTypeArguments()[1];
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String title, String message, boolean cancelable) {
        DialogUtils.showLoading(this, title, message, cancelable);
    }

    public void hideLoading() {
        DialogUtils.hideLoading();
    }
}
