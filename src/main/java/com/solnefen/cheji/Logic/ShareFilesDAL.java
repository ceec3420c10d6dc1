/*
 * Shares a file by its id. returnShareUrl reads ShareUrl from the stored reply and gives empty
 * text when it is missing or unparsable.
 */
package com.solnefen.cheji.Logic;

public class ShareFilesDAL extends BaseDAL {
    public String ShareFiles(String fileId) {
        return request("ShareFiles", "FileId", fileId);
    }

    public String returnShareUrl() {
        return json().optString("ShareUrl");
    }
}
