/*
 * Login result holding the access token, first-login and login-type flags, the user profile in
 * Item and any linked third-party accounts.
 */
package com.solnefen.cheji.model;

import java.util.List;

public class LoginUserInfoModel extends BaseModel {
    public List<ThirdPartyBean> ThirdVideoList;
    public boolean IsFirstLogin;
    public int LoginType;
    public String Message;
    public ItemBean Item;
    public String AccessToken;

    /**
     * Third-party account link; ids start at -1 and strings start empty until set.
     */
    public static class ThirdPartyBean {
        public int Id = -1;
        public int UserId = -1;
        public String ThirdType = "";//第三方类型
        public String ThirdUserName = "";
        public String ThirdUserPwd = "";
        public String ThirdUserId = "";
    }

    /**
     * User profile; UserId, DeviceCount and ThirdType start at -1 and strings start empty, so an
     * unfilled profile keeps these values.
     */
    public static class ItemBean {
        public int UserId = -1;
        public String Username = "";
        public String LoginName = "";
        public String Timezone = "";
        public String Avatar = "";//头像
        public String Email = "";
        public String CellPhone = "";
        public String Token = "";
        public String CodeUrl = "";//我的分享二维码
        public int DeviceCount = -1;//设备数量
        public String ThirdID = "";
        public int ThirdType = -1;//第三方类型

    }

    public int State;
}
