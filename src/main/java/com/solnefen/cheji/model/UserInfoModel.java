package com.solnefen.cheji.model;

/**
 * The user of a login reply (its "Item").
 */
public class UserInfoModel extends LoginUserInfoModel.ItemBean {

    public int getUserID() {
        return UserId;
    }

    public String getUserName() {
        return Username;
    }

    public String getLoginName() {
        return LoginName;
    }
}
