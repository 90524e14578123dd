/*
 * Creates API services from one lazily built Retrofit instance. Every request passes through an
 * interceptor that adds the cached token, and Gson converts the bodies. The custom call adapter
 * makes each method that returns ApiResponse or a subclass run synchronously and return the body
 * directly. It turns HTTP and I/O errors into failed responses. Such calls block, so they belong
 * on a background thread, as CommonProductViewModel runs them through AppExecutors.
 */
package com.solneto.xbqcore.net;

import android.text.TextUtils;

import com.solneto.xbqcore.utils.CacheUtils;
import com.solneto.xbqcore.utils.PublicUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求
 */
public class HttpUtils {
    private static Retrofit retrofit;

    /**
     * synchronized, so two threads calling at once cannot build two instances; later calls reuse
     * the stored one.
     */
    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // 带上登录token，后台据此识别用户
                        Request.Builder builder = chain.request().newBuilder();
                        String token = CacheUtils.getToken();
                        // A null or empty token adds no header at all.
                        if (!TextUtils.isEmpty(token)) {
                            builder.header("token", token);
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(PublicUtils.metadata("XBQ_BASE_URL"))
                    .client(client)
                    .addCallAdapterFactory(new ApiResponseCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static <T> T getService(Class<T> clazz) {
        return getRetrofit().create(clazz);
    }

    /**
     * 返回类型为ApiResponse(及子类)的接口：同步执行并直接返回结果，出错时返回失败的response
     */
    private static class ApiResponseCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            Class<?> rawType = getRawType(returnType);
            // Returning null makes Retrofit use its other adapters for return types such as Call.
            if (!ApiResponse.class.isAssignableFrom(rawType)) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    // Gson parses the body into the full declared type, for example
                    // DataResponse<List<ProductVO>>.
                    return returnType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    try {
                        Response<Object> response = call.execute();
                        // A non-2xx reply fails, and so does a 2xx reply with no body; a 500 reply
                        // gives a message that ends in 500.
                        if (response.isSuccessful() && response.body() != null) {
                            return response.body();
                        }
                        return fail(rawType, "服务器错误：" + response.code());
                    } catch (IOException e) {
                        return fail(rawType, "网络错误：" + e.getMessage());
                    }
                }
            };
        }

        private static ApiResponse fail(Class<?> rawType, String msg) {
            // Returns a DataResponse with code 1 and null data when the declared type is a
            // DataResponse, and ApiResponse.fail otherwise, so the result matches the class the
            // caller expects.
            if (DataResponse.class.isAssignableFrom(rawType)) {
                return new DataResponse<>(1, msg, null);
            }
            return ApiResponse.fail(msg);
        }
    }
}
