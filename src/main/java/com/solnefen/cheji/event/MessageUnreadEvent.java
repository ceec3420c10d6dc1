/*
 * Event carrying one integer flag that tells subscribers which kind of update happened, chosen
 * from the constants below.
 */
package com.solnefen.cheji.event;

import com.xiaochao.lcrapiddeveloplibrary.event.IBus;

public class MessageUnreadEvent implements IBus.IEvent {

    public static final int CHAT_UNREAD = 0;//聊天
    public static final int SOS_UNREAD = 1;//SOS
    public static final int NOTIFY_UNREAD = 2;
    public static final int PHOTO = 3;
    public static final int JUPhoonEnd = 4;
    public static final int CHAT_READ = 6;//聊天
    public static final int RefreshDevice = 7;//设备列表刷新
    public static final int WECHAT_PAY_SUCCESS = 8;//微信支付
    public static final int WECHAT_PAY_ERROR = 9;//微信支付
    public static final int WECHAT_PAY_CANCEL = 10;//微信支付
    /**
     * Keeps -1 only until it is assigned; both the constructor and setFlag overwrite it.
     */
    private int flag = -1;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public MessageUnreadEvent(int flag) {
        this.flag = flag;
    }

    @Override
    public int getTag() {
        // Every instance reports tag 0, so receivers tell events apart by flag alone.
        return 0;
    }
}
