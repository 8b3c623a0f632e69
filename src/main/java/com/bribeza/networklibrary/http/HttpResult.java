package com.bribeza.networklibrary.http;

/**
 * The result of one request to the backend: success (HTTP 200 and envelope code 0) with its data,
 * or failure with a code (the envelope's, the HTTP status, or -1 when the server was not reached)
 * and a message.
 */
public final class HttpResult<T> {
    private final boolean success;
    private final int code;
    private final String msg;
    private final T data;

    private HttpResult(boolean success, int code, String msg, T data) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> HttpResult<T> success(T data) {
        return new HttpResult<>(true, 0, "ok", data);
    }

    public static <T> HttpResult<T> failure(int code, String msg) {
        return new HttpResult<>(false, code, msg, null);
    }

    /** Whether the request succeeded. */
    public boolean isSuccess() {
        return success;
    }

    /** The parsed data; null on failure. */
    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
