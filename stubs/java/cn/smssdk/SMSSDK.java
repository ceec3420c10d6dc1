// Stands in for MobTech SMSSDK's cn.smssdk.SMSSDK: the tracking platform stand-in issues the SMS
// code (SOAP SendSmsCode with TabMark 1) and writes it to its log instead of sending a text.
package cn.smssdk;

import com.solnefen.cheji.utils.WebServiceObject;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** Answers on a worker thread; an error carries a Throwable whose message is {"status","detail"}. */
    public static void getVerificationCode(String country, String phone) {
        new Thread(() -> {
            int result = RESULT_ERROR;
            Object data;
            try {
                JSONObject reply = new JSONObject(new WebServiceObject.Builder("SendSmsCode")
                        .setStr("Account", phone).setInt("TabMark", 1).setInt("Type", 0)
                        .get().call("SendSmsCodeResult"));
                if (reply.optInt("state", -1) == 0) {
                    result = RESULT_COMPLETE;
                    data = true;
                } else {
                    data = new Throwable(new JSONObject().put("status", reply.optInt("state"))
                            .put("detail", reply.optString("message")).toString());
                }
            } catch (Exception e) {
                data = e;
            }
            for (EventHandler handler : handlers) {
                handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
            }
        }).start();
    }
}
