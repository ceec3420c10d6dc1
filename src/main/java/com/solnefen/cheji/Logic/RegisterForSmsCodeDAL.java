package com.solnefen.cheji.Logic;

public class RegisterForSmsCodeDAL extends BaseDAL {
    /** tabMark 1: account is a phone number, 2: an e-mail address. */
    public String RegisterForSmsCode(int tabMark, String account, String password, String areaCode, String code) {
        return request("RegisterForSmsCode", "TabMark", tabMark, "Account", account, "Password", password,
                "AreaCode", areaCode, "Code", code);
    }
}
