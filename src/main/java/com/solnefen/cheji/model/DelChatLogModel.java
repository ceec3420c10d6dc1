/*
 * Request body for deleting chat log entries; the constructor fills Language from AppKit and sets
 * AppId, leaving identity and time fields to the caller.
 */
package com.solnefen.cheji.model;

import com.solnefen.cheji.utils.AppKit;

public class DelChatLogModel {
    public int UserId;
    public int ChatType;
    public String Token;
    public String Language;//语种
    public String AppId;//这里固定为 35
    public String Imei;
    public String DelTime;

    public DelChatLogModel() {
        Language = AppKit.GetLanguage();
        AppId = "35";
    }
}
