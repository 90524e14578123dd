/*
 * ApiResponse plus a typed data payload. ok(data) sets code 0 and an empty message; HttpUtils
 * builds failed ones with code 1 and null data.
 */
package com.solneto.xbqcore.net;

/**
 * 带数据的接口返回
 */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public DataResponse() {
    }

    public DataResponse(int code, String message, T data) {
        super(code, message);
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public static <T> DataResponse<T> ok(T data) {
        return new DataResponse<>(0, "", data);
    }
}
