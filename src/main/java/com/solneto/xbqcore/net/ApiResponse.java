/*
 * Base server reply holding a code and a message; success is true only when code is 0.
 */
package com.solneto.xbqcore.net;

/**
 * 接口返回，code为0表示成功
 */
public class ApiResponse {
    protected int code;
    protected String message;

    public ApiResponse() {
    }

    public ApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static ApiResponse ok() {
        return new ApiResponse(0, "");
    }

    /**
     * ok uses code 0 and an empty message, while fail uses code 1; any code other than 0 counts as
     * failure.
     */
    public static ApiResponse fail(String msg) {
        return new ApiResponse(1, msg);
    }
}
