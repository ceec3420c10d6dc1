/*
 * Wraps the remote web-service operations for groups, icons and devices behind one eagerly created
 * instance that shares a single Gson parser. Each method builds a WebServiceObject request from an
 * operation name and named parameters, calls it for a named result element, and parses the
 * returned JSON string into a response class. The group methods block the caller's thread and
 * return null when the call throws an IO or XML parsing exception. The icon and device methods
 * return Observables whose request runs only when they are subscribed.
 */
package com.solnefen.cheji.data.soap;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solnefen.cheji.data.entity.Device;
import com.solnefen.cheji.data.entity.Group;
import com.solnefen.cheji.data.entity.Icon;
import com.solnefen.cheji.data.response.AddDeviceResponse;
import com.solnefen.cheji.data.response.AddGroupResponse;
import com.solnefen.cheji.data.response.BaseResponse;
import com.solnefen.cheji.data.response.GroupResponse;
import com.solnefen.cheji.utils.ToolClass;
import com.solnefen.cheji.utils.WebServiceObject;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.exceptions.Exceptions;

public class SoapData {
    /**
     * Created when the class loads, so every getInstance call returns the same object and the same
     * Gson.
     */
    private static final SoapData sInstance = new SoapData();

    public static SoapData getInstance() {
        return sInstance;
    }

    private final Gson gson;

    private SoapData() {
        gson = new GsonBuilder().create();
    }

    /**
     * Returns the arr list of the parsed GroupResponse after a blocking round trip, or null if the
     * call fails.
     */
    public List<Group> getGroups(int userId) {
        Log.i(WebServiceObject.class.getSimpleName(), "GetGroupByUserID：" + "userId=" + userId);
        try {
            String result = new WebServiceObject.Builder("GetGroupByUserID")
                    .setInt("UserID", userId)
                    .get()
                    .call("GetGroupByUserIDResult");

            return gson.fromJson(result, GroupResponse.class).arr;
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            return null;
        }
    }

    public AddGroupResponse addGroup(Group group, Integer userId) {
        WebServiceObject.Builder builder = new WebServiceObject.Builder("SaveGroup");
        try {
            String result = builder
                    .setInt("GroupID",0)
                    .setInt("UserID", userId)
                    .setStr("GroupName", group.name)
                    .setStr("Description", group.description)
                    .get()
                    .call("SaveGroupResult");
            return gson.fromJson(result, AddGroupResponse.class);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Nothing is sent until subscription, and the request runs on the subscriber's scheduler. Any
     * exception from the call reaches the subscriber's onError as its cause.
     */
    public Observable<List<Icon>> getIcons(final Integer userId) {
        // Starting from just(this) only defers the work into the first map; the emitted value
        // itself is ignored.
        return Observable.just(this)
                .map(soapData -> {
                    WebServiceObject.Builder builder = new WebServiceObject.Builder("GetIconList");
                    try {
                        return builder
                                .setInt("UserID", userId)
                                .get()
                                .call("GetIconListResult");
                    } catch (Exception e) {
                        throw Exceptions.propagate(e);
                    }
                })
                .map(json -> {
                    // The anonymous TypeToken subclass keeps the generic argument Icon at runtime,
                    // which BaseResponse.class alone could not carry, so arr holds Icon objects.
                    return gson.<BaseResponse<Icon>>fromJson(json, new TypeToken<BaseResponse<Icon>>() {
                    }.getType());
                })
                .map(iconBaseResponse -> iconBaseResponse.arr);
    }

    public Observable<AddDeviceResponse> addDevice(final Device device, final Integer userId){
        return Observable.just(device)
                .map(device1 -> {
                    WebServiceObject.Builder builder= new WebServiceObject.Builder("BindingDevices");
                    try {
                        // Fields are read from the captured device rather than the emitted
                        // device1; both are the same object here.
                        return builder.setStr("SN", device.Imei)
                                .setStr("DeviceName", device.DeviceName)
                                .setInt("Icon", device.Icon)
                                .setStr("Phone", device.Phone)
                                .setInt("UserID", userId)
                                .setInt("GroupID",device.GroupID)
                                .setStr("Language",ToolClass.GetTimeZone()+"")
                                .get()
                                .call("BindingDevicesResult");
                    }catch (Exception e){
                        // A failed call is only printed and the map yields null, which Gson turns
                        // into a null AddDeviceResponse, so subscribers receive a null item
                        // instead of onError.
                        e.printStackTrace();
                    }
                    return null;
                })
                .map(result -> gson.fromJson(result, AddDeviceResponse.class));
    }

}
