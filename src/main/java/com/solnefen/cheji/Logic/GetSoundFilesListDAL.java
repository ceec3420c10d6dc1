/*
 * Pages through a device's recordings for a date, and parses the stored reply's arr into
 * SoundFilesListModel items.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.SoundFilesListModel;

import java.util.ArrayList;

public class GetSoundFilesListDAL extends BaseDAL {
    /** state 100: no recording on that page. */
    public String returnGetSoundFilesList(int deviceId, int pageNo, int pageCount, String date) {
        // The numbers go as text. For example, pageNo 2 with pageCount 10 is sent as "2" and "10".
        return request("GetSoundFilesList", "DeviceID", deviceId, "PageNo", pageNo, "PageCount", pageCount, "Date", date);
    }

    /**
     * Gives an empty list when the reply has no arr.
     */
    public ArrayList<SoundFilesListModel> returnSoundFilesList() {
        return returnArr(SoundFilesListModel.class);
    }
}
