/*
 * Generic wrapper that pairs a response code and message with a typed payload.
 */
package com.dradarel.Trucker.model;

public class ApiResponseData<T> {

    public int responseCode;

    public String responseMessage;

    public T responseData;

}
