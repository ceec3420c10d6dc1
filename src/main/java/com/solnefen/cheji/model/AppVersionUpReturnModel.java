/*
 * Holds a version-check reply; state starts at -1 and every string starts empty.
 */
package com.solnefen.cheji.model;

public class AppVersionUpReturnModel {
    public String VersionNo = "";
    public String DownUrl = "";
    public String message = "";
    public String Tips = "";
    public int state = -1;
}
