/*
 * Runs the registration request off the main thread and publishes its ApiResponse through
 * registerLiveData, which RegisterActivity observes.
 */
package com.solneto.xbqcore.ui;

import androidx.lifecycle.MutableLiveData;

import com.solneto.xbqcore.base.AppExecutors;
import com.solneto.xbqcore.base.BaseViewModel;
import com.solneto.xbqcore.net.ApiResponse;
import com.solneto.xbqcore.net.HttpUtils;
import com.solneto.xbqcore.net.common.CommonApiService;
import com.solneto.xbqcore.net.common.dto.RegisterUserDto;

public class RegisterViewModel extends BaseViewModel {
    public final MutableLiveData<ApiResponse> registerLiveData = new MutableLiveData<>();

    public void register(String appName, String userName, String password){
        AppExecutors.runNetworkIO(()->{
            ApiResponse r =  HttpUtils.getService(CommonApiService.class).register(new RegisterUserDto(userName, password));
            // postValue is needed because this runs on the network executor, and LiveData.setValue
            // may only be called on the main thread.
            registerLiveData.postValue(r);
        });
    }
}
