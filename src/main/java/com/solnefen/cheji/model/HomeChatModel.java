/*
 * Chat message page response whose IModel checks all report success, with each message kept as an
 * ItemsBean in Items.
 */
package com.solnefen.cheji.model;

import com.xiaochao.lcrapiddeveloplibrary.entity.MultiItemEntity;
import com.xiaochao.lcrapiddeveloplibrary.net.IModel;

import java.util.List;

public class HomeChatModel extends MultiItemEntity implements IModel {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * The IModel checks are fixed: never null, never a business or auth error, and an empty
     * message, so State is the only outcome field carried.
     */
    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isBizError() {
        return false;
    }

    @Override
    public boolean isAuthError() {
        return false;
    }

    @Override
    public String getErrorMsg() {
        return "";
    }
    public int State = -1;
    public List<ItemsBean> Items;

    /**
     * One chat message; isPlay and isDelete are Boolean objects starting as false, and Type starts
     * at -1 until set.
     */
    public static class ItemsBean extends MultiItemEntity {
        public String Created = "1900-01-01";
        public String IdentityID;
        public String SerialNumber;
        public int UserId;
        public String Avatar;//头像
        public int Long;//时长
        public int Event;//事件
        public int FileId;
        public String FileUrl;
        public String VoiceTimeChange = "";
        public String Content;
        public int Type = -1;
        public Boolean isPlay = false;
        public int SourceType;
        public Boolean isDelete = false;
        public boolean IsRead;

    }
}
