/*
 * Sets a new password for an e-mail account and returns the platform's raw reply or NetworkError.
 */
package com.solnefen.cheji.Logic;

public class FindPasswordByEmailDAL extends BaseDAL {
    public String FindPasswordByEmail(String email, String password, String code) {
        return request("FindPasswordByEmail", "Email", email, "Password", password, "Code", code);
    }
}
