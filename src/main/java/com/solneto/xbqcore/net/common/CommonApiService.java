/*
 * Declares the web platform's Retrofit endpoints for user accounts, orders, gold coins, user
 * features, product lists and file upload and download. Most methods return DataResponse or
 * ApiResponse directly instead of Call, so the Retrofit instance must have a call adapter that
 * produces those types. The download and test methods return Call, so the caller runs them with
 * execute or enqueue.
 */
package com.solneto.xbqcore.net.common;

import com.solneto.xbqcore.net.ApiResponse;
import com.solneto.xbqcore.net.BaseDto;
import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.net.common.dto.ChangePasswordDto;
import com.solneto.xbqcore.net.common.dto.ConfirmOrderDto;
import com.solneto.xbqcore.net.common.dto.DownloadFileDto;
import com.solneto.xbqcore.net.common.dto.OrderStatusDto;
import com.solneto.xbqcore.net.common.dto.ProductListDto;
import com.solneto.xbqcore.net.common.dto.RegisterUserDto;
import com.solneto.xbqcore.net.common.vo.ConfirmOrderVO;
import com.solneto.xbqcore.net.common.vo.LoginVO;
import com.solneto.xbqcore.net.common.vo.OrderVO;
import com.solneto.xbqcore.net.common.vo.ProductVO;
import com.solneto.xbqcore.net.common.vo.UserFeatureVO;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface CommonApiService {
    /**
     * A path starting with "/" is resolved against the host of the base URL, so any path segment
     * in the base URL is dropped.
     */
    @POST("/webplatform/api/user/register_login")
    DataResponse<LoginVO> registerLogin(@Body RegisterUserDto dto);

    @POST("/webplatform/api/user/change_password")
    ApiResponse changePassword(@Body ChangePasswordDto dto);

    @POST("/webplatform/api/user/register")
    ApiResponse register(@Body RegisterUserDto dto);

    @POST("/webplatform/api/user/login")
    DataResponse<LoginVO> login(@Body RegisterUserDto dto);

    @POST("/webplatform/api/order/confirm_order")
    DataResponse<ConfirmOrderVO> confirmOrder(@Body ConfirmOrderDto dto);

    @POST("/webplatform/api/order/order_status")
    DataResponse<OrderVO> orderStatus(@Body OrderStatusDto dto);

    /**
     * The body is only the shared client fields, and the data comes back as a single Integer.
     */
    @POST("/webplatform/api/user/user_gold_coin")
    DataResponse<Integer> userGoldCoin(@Body BaseDto dto);

    @POST("/webplatform/api/user/user_features")
    DataResponse<List<UserFeatureVO>> userFeatures(@Body BaseDto dto);

    @POST("/webplatform/api/product/list")
    DataResponse<List<ProductVO>> productList(@Body ProductListDto dto);

    /**
     * 会员充值产品
     */
    @POST("/webplatform/api/product/list_rewards")
    DataResponse<List<ProductVO>> listRewards(@Body BaseDto dto);

    /**
     * 金币充值产品
     */
    @POST("/webplatform/api/product/list_gold_coin")
    DataResponse<List<ProductVO>> listGoldCoin(@Body BaseDto dto);

    // A MultipartBody.Part already carries its own part name, so the annotation takes none
    @Multipart
    @POST("/webplatform/api/file/upload_forever")
    DataResponse<Long> uploadFileForever(@Part MultipartBody.Part file);

    /**
     * Like uploadFileForever, the caller builds the part with its own name and file body, and the
     * data comes back as a Long.
     */
    @Multipart
    @POST("/webplatform/api/file/upload")
    DataResponse<Long> uploadFile(@Part MultipartBody.Part file);

    /**
     * Returns a raw ResponseBody so the caller reads the file bytes itself instead of going
     * through a converter.
     */
    @POST("/webplatform/api/file/download")
    Call<ResponseBody> downloadFile(@Body DownloadFileDto dto);

    @GET
    Call<ResponseBody> downloadAnyFile(@Url String url);

    /**
     * Form encoding sends each list element as a repeated field, so fieldValues ["a","b"] becomes
     * field_values=a&field_values=b. Each inner list of images goes through the string converter,
     * which by default uses toString, and Call<String> needs a converter that can return String.
     */
    @FormUrlEncoded
    @POST("/webplatform/api/test/test")
    Call<String> test(@Field("uid") String uid, @Field("field_values") List<String> fieldValues, @Field("images") List<List<String>> images);
}
