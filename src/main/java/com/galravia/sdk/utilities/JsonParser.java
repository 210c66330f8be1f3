/*
 * Pulls text from JSON shaped like {"ws":[{"cw":[{"w":..}]}]} by taking the first w of each ws
 * entry and joining them with no separator. Both public methods share the same code.
 */
package com.galravia.sdk.utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * The best word (cw[0].w) of each entry of "ws", joined; text that is not JSON gives "".
     */
    public static String parseGrammarResult(String json) {
        return bestWords(json);
    }

    public static String parseLocalGrammarResult(String json) {
        return bestWords(json);
    }

    private static String bestWords(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray ws = new JSONObject(json).optJSONArray("ws");
            // A missing or non-array "ws" gives an empty string.
            if (ws == null) {
                return "";
            }
            for (int i = 0; i < ws.length(); i++) {
                JSONArray cw = ws.getJSONObject(i).optJSONArray("cw");
                // Entries with no cw, or an empty cw, add nothing, and optString gives "" for a
                // missing w. For example, {"ws":[{"cw":[{"w":"a"}]},{"cw":[]},{"cw":[{"w":"b"}]}]}
                // gives "ab".
                if (cw != null && cw.length() > 0) {
                    text.append(cw.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            // A non-object entry inside ws also lands here, and the text gathered so far is
            // dropped.
            return "";
        }
        return text.toString();
    }
}
