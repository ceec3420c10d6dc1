package com.solnefen.cheji.utils;

import com.baidu.mapapi.model.LatLng;
import com.solnefen.cheji.model.TrackingModel;

public class MapUtils {

    /**
     * The map position of a tracking reply, or null when there is no reply or it holds no usable
     * coordinates.
     */
    public static LatLng parseLatLng(TrackingModel model) {
        if (model == null) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(model.latitude), Double.parseDouble(model.longitude));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
