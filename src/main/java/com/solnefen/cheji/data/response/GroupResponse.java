package com.solnefen.cheji.data.response;

import com.solnefen.cheji.data.entity.Group;

/** Reply of GetGroupByUserID: the groups in arr. */
public class GroupResponse extends BaseResponse<Group> {
}
