/*
 * Request body for deleting files by their ids, with Language and AppId filled in by the
 * constructor.
 */
package com.solnefen.cheji.model;

import com.solnefen.cheji.utils.AppKit;

public class DeleteFileByIdsModel {
    public String FileIds;
    public String Token;
    public String Language;//语种
    public String AppId;//这里固定为 35

    public DeleteFileByIdsModel() {
        Language = AppKit.GetLanguage();
        AppId = "35";
    }
}
