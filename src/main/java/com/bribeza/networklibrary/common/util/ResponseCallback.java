package com.bribeza.networklibrary.common.util;

/** A callback type of ServerResponseDispatcher (registered, never called). */
public interface ResponseCallback<T> {
}
