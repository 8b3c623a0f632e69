package com.bribeza.networklibrary.http;

/** Receives a request's result, on the main thread. */
public interface HttpCallback<T> {
    void onResult(HttpResult<T> result);
}
