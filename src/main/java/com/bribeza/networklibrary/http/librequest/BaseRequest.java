package com.bribeza.networklibrary.http.librequest;

/** Base of the app's request bodies (sent as JSON). */
public class BaseRequest {
}
