/*
 * Base view model that exposes one LiveData, which screens observe to show or hide a loading
 * dialog.
 */
package com.solneto.xbqcore.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
    /** true显示loading，false隐藏 */
    public final MutableLiveData<Boolean> progressDialogLiveData = new MutableLiveData<>();
}
