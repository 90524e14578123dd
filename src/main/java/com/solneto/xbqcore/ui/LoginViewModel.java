/*
 * Runs login requests on a network thread and posts every response, success or failure, to
 * loginLiveData for the activity to observe. On success the credentials used and the returned
 * login data are saved with CacheUtils before posting, so the cache is filled by the time the
 * observer runs. login and autoLogin both post to the same LiveData.
 */
package com.solneto.xbqcore.ui;

import androidx.lifecycle.MutableLiveData;

import com.solneto.xbqcore.base.AppExecutors;
import com.solneto.xbqcore.base.BaseViewModel;
import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.net.HttpUtils;
import com.solneto.xbqcore.net.common.CommonApiService;
import com.solneto.xbqcore.net.common.dto.RegisterUserDto;
import com.solneto.xbqcore.net.common.vo.LoginVO;
import com.solneto.xbqcore.utils.CacheUtils;
import com.solneto.xbqcore.utils.LogUtils;
import com.solneto.xbqcore.utils.PublicUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LoginViewModel extends BaseViewModel {

    public final MutableLiveData<DataResponse<LoginVO>> loginLiveData = new MutableLiveData<>();

    /**
     * The service call blocks, so it must stay inside runNetworkIO, and postValue hands the result
     * to the main thread.
     */
    public void login(String appName, String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> rsp = HttpUtils.getService(CommonApiService.class).login(new RegisterUserDto(userName, password));
            if (rsp.success()) {
                CacheUtils.setUserNamePassword(userName, password);
                CacheUtils.setLoginData(rsp.getData());
            }
            loginLiveData.postValue(rsp);
        });
    }

    /**
     * Calls registerLogin with the device's unique id as the user name and a fixed password, and
     * stores both as the saved credentials on success. Its response goes to the same
     * loginLiveData, so an observer receives it just like a manual login.
     */
    public void autoLogin(String appName) {
        AppExecutors.runNetworkIO(() -> {
            String uniqueId = PublicUtils.getUniqueId();

            DataResponse<LoginVO> rsp = HttpUtils.getService(CommonApiService.class)
                    .registerLogin(new RegisterUserDto(uniqueId, "123456"));
            if (rsp.success()) {
                CacheUtils.setUserNamePassword(uniqueId, "123456");
                CacheUtils.setLoginData(rsp.getData());
            }
            loginLiveData.postValue(rsp);
        });
    }

    /**
     * Sends a sample request made of a text argument, a list of two strings and a nested list of
     * image data prefixes: one inner list with one entry and one with two. The Retrofit call runs
     * synchronously and the response body is logged; an IOException is only printed.
     */
    public void test(String baseurl) {
        AppExecutors.runNetworkIO(() -> {
            List<String> strings = new ArrayList<>();
            strings.add("广州市");
            strings.add("三房两厅");
            List<List<String>> images = new ArrayList<>();
            images.add(new ArrayList<>());
            images.get(0).add("data:image/png;base64");
            images.add(new ArrayList<>());
            images.get(1).add("data:image/png;base64");
            images.get(1).add("data:image/png;base64");

            Call<String> testCall = HttpUtils.getService(CommonApiService.class).test("hello", strings, images);
            try {
                Response<String> rsp = testCall.execute();
                LogUtils.d(rsp.body());
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }
}
