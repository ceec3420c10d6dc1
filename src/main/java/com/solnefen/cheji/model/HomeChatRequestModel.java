/*
 * Paged chat history query: pageNo starts at 1 with 10 items per page, ChatType at -1, and the
 * constructor sets Language and AppId.
 */
package com.solnefen.cheji.model;

import com.solnefen.cheji.utils.AppKit;

public class HomeChatRequestModel {
    public String Imei;
    public int UserId;
    public int pageCount = 10;
    public int pageNo = 1;
    public int FileType;
    public String Start;
    public String End;
    public int ChatType = -1;
    public String Language;//语种
    public String AppId;//这里固定为 35
    public boolean GetTop;
    public HomeChatRequestModel() {
        Language= AppKit.GetLanguage();
        AppId = "35";
    }
}
