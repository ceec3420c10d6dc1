package com.solnefen.cheji.Logic;

/** The reply is parsed by the caller into StateModel (CmdCode, CmdValue). */
public class GetVoiceCommandStatusDAL extends BaseDAL {
    public String getVoiceCommandStatus(int deviceId) {
        return request("GetVoiceCommandStatus", "DeviceID", deviceId);
    }
}
