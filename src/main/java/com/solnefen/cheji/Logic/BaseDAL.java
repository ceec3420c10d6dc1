package com.solnefen.cheji.Logic;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnefen.cheji.utils.WebServiceObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One platform call per request: the blocking method returns the JSON reply (or "NetworkError"),
 * and the getters read that reply.
 */
public abstract class BaseDAL {
    protected final Gson gson = new Gson();
    protected String result = "";

    /** Sends method with its (name, value) pairs and keeps the reply. */
    protected String request(String method, Object... params) {
        WebServiceObject.Builder builder = new WebServiceObject.Builder(method);
        for (int i = 0; i < params.length; i += 2) {
            builder.setStr((String) params[i], params[i + 1] == null ? null : String.valueOf(params[i + 1]));
        }
        try {
            result = builder.get().call(method + "Result");
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            result = "NetworkError";
        }
        return result;
    }

    protected JSONObject json() {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public int returnstate() {
        return json().optInt("state", -1);
    }

    public String returnMessage() {
        return json().optString("message");
    }

    /** The reply's "arr" list, or an empty list when it has none. */
    protected <T> ArrayList<T> returnArr(Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        JsonObject reply = gson.fromJson(result, JsonObject.class);
        if (reply != null && reply.has("arr")) {
            for (JsonElement item : reply.getAsJsonArray("arr")) {
                list.add(gson.fromJson(item, type));
            }
        }
        return list;
    }
}
