/*
 * Login request whose constructor fills the string fields: empty credentials and RegId, AppId 35
 * and Language from AppKit.
 */
package com.solnefen.cheji.model;

import com.solnefen.cheji.utils.AppKit;

public class LoginModel extends BaseModel {
    public String Name;
    public String Pass;
    public String AppId;
    public String Language;
    public String RegId;//手机注册的ID
    public int LoginType;

    public LoginModel() {
        Name = "";
        Pass = "";
        AppId = "35";
        Language = AppKit.GetLanguage();
        RegId = "";
    }

}
