package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.UserInfoModel;

import java.util.ArrayList;

/** The accounts directly below a user (reply "arr" of UserId, Username, LoginName). */
public class GetChildUserListDAL extends BaseDAL {
    public String getChildUserList(int userId) {
        return request("GetChildUserList", "UserID", userId);
    }

    public ArrayList<UserInfoModel> returnUserList() {
        return returnArr(UserInfoModel.class);
    }
}
