package com.solnefen.cheji.Logic;

public class SetSoundFileReadDAL extends BaseDAL {
    /** type 1 marks fileIds ("5" or "5,8,") read, 2 deletes them; isDeleteAll 1 deletes every recording of the device. */
    public String SetSoundFileRead(int deviceId, String fileIds, int type, int isDeleteAll) {
        return request("SetSoundFileRead", "DeviceID", deviceId, "FileIds", fileIds, "Type", type, "IsDeleteAll", isDeleteAll);
    }
}
