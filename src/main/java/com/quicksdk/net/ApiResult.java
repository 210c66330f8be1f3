/*
 * Parses a server answer once, at construction, into three final fields.
 */
package com.quicksdk.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An API answer {"status":..,"message":..,"data":..}. A missing data is an empty JSONObject.
 */
public class ApiResult<T> {
    public final boolean status;
    public final String message;
    public final T data;

    @SuppressWarnings("unchecked")
    public ApiResult(HttpResponse2 response) throws JSONException {
        JSONObject json = response.toJsonObject();
        // A missing status counts as failure, and a missing message becomes empty.
        status = json.optBoolean("status", false);
        message = json.optString("message", "");
        Object raw = json.opt("data");
        // A JSON null also becomes an empty object. The cast is unchecked, so T must match what
        // data holds; for example, an array read as ApiResult<JSONObject> fails with
        // ClassCastException at the caller.
        data = (T) (raw == null || raw == JSONObject.NULL ? new JSONObject() : raw);
    }

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
