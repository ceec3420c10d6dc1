package com.solnefen.cheji.Logic;

public class SendSmsCodeDAL extends BaseDAL {
    /** tabMark 1 phone, 2 e-mail; type 1 register, 3 forgotten password. */
    public String SendSmsCode(String account, int tabMark, int type) {
        return request("SendSmsCode", "Account", account, "TabMark", tabMark, "Type", type);
    }
}
