/*
 * Describes one entry of a function menu as a numeric id, a drawable resource id and a string
 * resource id, with an optional OrderSetModel payload. A static initializer fills menusMap once
 * with one prebuilt item per registered id, and get turns a string id into the matching item or
 * null. Items can pass through a Parcel: writeToParcel and the Parcel constructor handle the
 * fields in the same order (id, icon, title, order) and must stay in step.
 */
package com.solnefen.cheji.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.solnefen.cheji.R;
import com.solnefen.cheji.model.OrderSetModel;

public class FunctionItem implements Parcelable {
    /**
     * Menu ids used as keys in menusMap. A constant with no put in the static block, such as
     * ID_RemoteRecording9031, makes get return null for its id.
     */
    public static final int ID_REBOOT = 9000;                        //重启
    public static final int ID_FACTORY = 9001;                     //恢复出厂
    public static final int ID_REMOTE_LISTEN = 9002;        //远程监听
    public static final int ID_MODE = 9003;                            //工作模式
    public static final int ID_99999999 = 99999999;  //工作模式
    public static final int ID_MODE_SAVE = 9004;                   //省电模式
    public static final int ID_BATTERY = 9005;                        //电量查询
    public static final int ID_REMOTE = 9006;                         //远程抓拍
    public static final int ID_FENCE = 9007;                           //电子围栏
    public static final int ID_TRACKER = 9008;                        //跟踪设备
    public static final int ID_DETAIL = 9009;                          //参数配置
    public static final int ID_SOS = 9010;                               //SOS
    public static final int ID_CHARGE = 9011;                        //充电
    public static final int ID_CHECK = 9012;                           //自检
    public static final int ID_SMS = 9013;                              //短信指令
    public static final int ID_DEEPSLEEPING = 9014;         //深度休眠
    public static final int ID_RemoteRecording = 9015;         //远程录音
    public static final int ID_RemoteRecording9031 = 9031;         //车机-远程录音
    public static final int ID_CommandRecord = 9016;         //指令记录
    public static final int ID_OrderIssuance = 9017;         //指令下发
    public static final int ID_RemoteRecording9032 = 9032;         //远程录音
    public static final int ID_9026 = 9026;                            //设置车机APP守护进程
    public static final int ID_9027 = 9027;                            //设置车机APP
    public static final int ID_9028 = 9028;                            //TTS文本发送
    public static final int ID_9029 = 9029;
    public static final int ID_9033 = 9033;                            //BSD工作模式
    public static final int ID_9034 = 9034;                            //BSD盲区监测设置
    public static final int ID_9035 = 9035;                            //ADAS设置
    public static final int ID_9036 = 9036;                            //语音防盗设置
    public static final int ID_9037 = 9037;                            //防疲劳设置


    /**
     * Set by the constructor. For registered items it equals the menusMap key the item is stored
     * under.
     */
    public int id;
    /**
     * Drawable resource id, taken from the R.drawable values in the static block.
     */
    public int icon;
    /**
     * String resource id used as the label, taken from the R.string values in the static block.
     */
    public int title;
    //TTS发送内容类
    public OrderSetModel order;
    /**
     * Maps a menu id to a prebuilt item. Only the static block fills it, and get reads it. get
     * returns the stored instance itself, so a field set on a returned item, such as order, is
     * seen by every later get for that id.
     */
    private static final SparseArray<FunctionItem> menusMap = new SparseArray<>();

    /**
     * Leaves order null; only the Parcel constructor assigns it.
     */
    public FunctionItem(int id, int icon, int title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    static {
        // Each put uses the same constant as both key and id, which keeps item.id equal to its
        // key. SparseArray keeps one value per key, so putting an existing key again would replace
        // the earlier item.
        menusMap.put(ID_FENCE, new FunctionItem(ID_FENCE, R.drawable.func_item_fence, R.string.Geofence_Title));  //电子围栏
        menusMap.put(ID_TRACKER, new FunctionItem(ID_TRACKER, R.drawable.func_item_tacker, R.string.History_Title));   //历史轨迹
        menusMap.put(ID_SOS, new FunctionItem(ID_SOS, R.drawable.func_item_sos,R.string.Alarm_Title));  //SOS报警
        menusMap.put(ID_MODE, new FunctionItem(ID_MODE, R.drawable.func_item_mode,R.string.work_mode_normal));  //工作模式
        menusMap.put(ID_9033, new FunctionItem(ID_9033, R.drawable.func_item_mode,R.string.work_mode_normal)); //BSD工作模式
        menusMap.put(ID_9034, new FunctionItem(ID_9034, R.drawable.func_item_mode,R.string.work_mode_normal)); //BSD盲区监测设置
        menusMap.put(ID_9035, new FunctionItem(ID_9035, R.drawable.func_item_mode,R.string.work_mode_normal)); //ADAS设置
        menusMap.put(ID_99999999, new FunctionItem(ID_99999999, R.drawable.func_item_mode,R.string.work_mode_normal));
        menusMap.put(ID_MODE_SAVE, new FunctionItem(ID_MODE_SAVE, R.drawable.func_item_mode,R.string.work_mode_save));       //省电模式
        menusMap.put(ID_DETAIL, new FunctionItem(ID_DETAIL, R.drawable.func_item_detail,R.string.DeviceDetail_Title));       //参数配置
        menusMap.put(ID_CHECK, new FunctionItem(ID_CHECK, R.drawable.func_item_check,R.string.self_check));          //自检
        menusMap.put(ID_REMOTE, new FunctionItem(ID_REMOTE, R.drawable.func_item_remote,R.string.remote_record));       //远程拍照
        menusMap.put(ID_REMOTE_LISTEN, new FunctionItem(ID_REMOTE_LISTEN, R.drawable.func_item_listen,R.string.remote_listen));  //远程监听
        menusMap.put(ID_REBOOT, new FunctionItem(ID_REBOOT, R.drawable.func_item_reboot,R.string.reboot));             //重启
        menusMap.put(ID_FACTORY, new FunctionItem(ID_FACTORY, R.drawable.func_item_factory,R.string.factory));            //恢复出厂
        menusMap.put(ID_BATTERY, new FunctionItem(ID_BATTERY, R.drawable.func_item_battery,R.string.battery));                //电量查询

        menusMap.put(ID_CHARGE, new FunctionItem(ID_CHARGE, R.drawable.ic_charge_black,R.string.charge));              //充电状态
        menusMap.put(ID_SMS, new FunctionItem(ID_SMS, R.drawable.func_item_sms,R.string.charge));                    //短信指令

        menusMap.put(ID_DEEPSLEEPING, new FunctionItem(ID_DEEPSLEEPING, R.drawable.func_item_deepsleep,R.string.deepsleep));        //深度休眠
        menusMap.put(ID_RemoteRecording, new FunctionItem(ID_RemoteRecording, R.drawable.func_item_remote_recording,R.string.deepsleep)); //远程录音
        menusMap.put(ID_CommandRecord, new FunctionItem(ID_CommandRecord, R.drawable.func_item_commandrecord,R.string.deepsleep));//指令记录
        menusMap.put(ID_OrderIssuance, new FunctionItem(ID_OrderIssuance, R.drawable.func_item_order_issuance,R.string.deepsleep));//指令下发
        menusMap.put(ID_RemoteRecording9032, new FunctionItem(ID_RemoteRecording9032, R.drawable.func_item_remote_recording,R.string.deepsleep)); //远程录音
        menusMap.put(ID_9026, new FunctionItem(ID_9026, R.drawable.func_item_9026,R.string.deepsleep));          //设置车机APP守护进程
        menusMap.put(ID_9027, new FunctionItem(ID_9027, R.drawable.func_item_9027,R.string.deepsleep));          //设置车机APP
        menusMap.put(ID_9028, new FunctionItem(ID_9028, R.drawable.func_item_order_9028,R.string.deepsleep));    //TTS文本发送
        menusMap.put(ID_9029, new FunctionItem(ID_9029, R.drawable.ic_charge_black,R.string.deepsleep));
        menusMap.put(ID_9036, new FunctionItem(ID_9036, R.drawable.func_item_voice_safe,R.string.deepsleep)); //语音防盗设置
        menusMap.put(ID_9037, new FunctionItem(ID_9037, R.drawable.func_item_9037,R.string.deepsleep));       //防疲劳设置

    }

    /**
     * Parses the id as a decimal int and looks it up. Integer.parseInt throws for null,
     * non-numeric text or a value outside the int range, and the catch turns that into a null
     * result. A parsed id with no entry also yields null. Example: get("9007") returns the
     * geofence item, while get("9030") and get("abc") return null.
     */
    public static FunctionItem get(String id) {
        FunctionItem item = null;
        try {
            item = menusMap.get(Integer.parseInt(id));
        } catch (Exception e) {

        }
        return item;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. OrderSetModel's class
     * loader is passed so its Parcelable creator can be found when unmarshalling.
     */
    protected FunctionItem(Parcel in) {
        id = in.readInt();
        icon = in.readInt();
        title = in.readInt();
        order = in.readParcelable(OrderSetModel.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild items from a Parcel, for
     * example when they travel in an Intent or a Bundle.
     */
    public static final Creator<FunctionItem> CREATOR = new Creator<FunctionItem>() {
        @Override
        public FunctionItem createFromParcel(Parcel in) {
            return new FunctionItem(in);
        }

        @Override
        public FunctionItem[] newArray(int size) {
            return new FunctionItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(icon);
        dest.writeInt(title);
        // writeParcelable accepts a null order and records it, so readParcelable returns null on
        // the reading side.
        dest.writeParcelable(order, flags);
    }
}
