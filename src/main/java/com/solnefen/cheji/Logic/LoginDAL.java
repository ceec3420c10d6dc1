package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.DeviceInfoModel;
import com.solnefen.cheji.model.LoginUserInfoModel;
import com.solnefen.cheji.model.UserInfoModel;

/** The reply is a LoginUserInfoModel whose Item is the user or, for a device login, the device. */
public class LoginDAL extends BaseDAL {
    /** loginType 0 user, 1 device, 3 either. */
    public String returnLogin(String account, String password, int loginType) {
        return request("Login", "Account", account, "Password", password, "LoginType", loginType);
    }

    @Override
    public int returnstate() {
        return gson.fromJson(result, LoginUserInfoModel.class).State;
    }

    public int returnLoginType() {
        return gson.fromJson(result, LoginUserInfoModel.class).LoginType;
    }

    public UserInfoModel returnUserModel() {
        return gson.fromJson(json().optJSONObject("Item").toString(), UserInfoModel.class);
    }

    public DeviceInfoModel returnDeviceModel() {
        return gson.fromJson(json().optJSONObject("Item").toString(), DeviceInfoModel.class);
    }
}
