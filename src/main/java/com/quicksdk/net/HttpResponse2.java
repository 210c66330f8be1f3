/*
 * Holds the body text of a successful answer and parses it on demand. Each toJson call parses the
 * body again and throws JSONException when the text is not that JSON type.
 */
package com.quicksdk.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A successful answer's body text.
 */
public class HttpResponse2 {
    private final String body;

    public HttpResponse2(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public JSONArray toJsonArray() throws JSONException {
        return new JSONArray(body);
    }

    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject(body);
    }
}
