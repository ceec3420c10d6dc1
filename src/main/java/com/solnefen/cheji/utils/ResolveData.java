package com.solnefen.cheji.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.model.TrackingModel;

import java.util.ArrayList;

/**
 * Parses the platform's JSON replies into the models.
 */
public class ResolveData {
    private final Gson gson = new Gson();

    /**
     * The reply's state, or -1 when it is not a JSON object with one.
     */
    public int returnstate(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject().get("state").getAsInt();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The devices in the reply's "arr"; empty when there are none or the reply is not readable.
     */
    public ArrayList<DeviceListModel> returnDeviceList(String json) {
        try {
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            ArrayList<DeviceListModel> list = gson.fromJson(object.get("arr"), new TypeToken<ArrayList<DeviceListModel>>() {
            }.getType());
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The position and status in a tracking reply, or null when it is not readable.
     */
    public TrackingModel returnTracking(String json) {
        try {
            return gson.fromJson(json, TrackingModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
