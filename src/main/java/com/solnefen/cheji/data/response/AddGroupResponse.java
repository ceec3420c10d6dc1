package com.solnefen.cheji.data.response;

/** Reply of SaveGroup. */
public class AddGroupResponse extends BaseResponse<Object> {
}
