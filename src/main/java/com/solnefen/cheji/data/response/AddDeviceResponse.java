package com.solnefen.cheji.data.response;

/** Reply of BindingDevices: state 0 bound, 1007 and 1008 refused. */
public class AddDeviceResponse extends BaseResponse<Object> {
}
