package com.solnefen.cheji.Logic;

/** The reply is a bare number: 0 abnormal, 2 failure, above 10 the id of the sent command. */
public class SendCommandToDevicesDAL extends BaseDAL {
    public String returnSendCommandToDevices(int deviceId, String deviceModel, String commandType, String value) {
        return request("SendCommandToDevices", "DeviceID", deviceId, "DeviceModel", deviceModel,
                "CommandType", commandType, "Paramter", value);
    }
}
