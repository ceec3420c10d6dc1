/*
 * Sets a new password for a phone account, sending area code and Code, and returns the raw reply.
 */
package com.solnefen.cheji.Logic;

public class FindPassWordByPhoneDAL extends BaseDAL {
    public String FindPassWordByPhone(String phone, String password, String areaCode, String code) {
        return request("FindPassWordByPhone", "Phone", phone, "Password", password, "AreaCode", areaCode, "Code", code);
    }
}
