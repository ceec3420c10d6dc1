/*
 * Fetches the app's version info with the platform call AppVersionUp. Call AppVersionUp first,
 * because the parser reads the reply it stored.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.AppVersionUpReturnModel;

public class AppVersionUpDAL extends BaseDAL {
    public String AppVersionUp() {
        return request("AppVersionUp");
    }

    public AppVersionUpReturnModel returnAppVersionUpReturnModel() {
        return gson.fromJson(result, AppVersionUpReturnModel.class);
    }
}
