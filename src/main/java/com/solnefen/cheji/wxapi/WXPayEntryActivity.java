/*
 * Handles the WeChat payment callback. onCreate builds the API handle and passes the launching
 * intent to handleIntent, which calls back onReq or onResp on this activity. onResp maps a payment
 * result's error code to an event on the shared bus, then closes the activity.
 */
package com.solnefen.cheji.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaochao.lcrapiddeveloplibrary.cache.SharedPref;
import com.xiaochao.lcrapiddeveloplibrary.event.BusProvider;
import com.solnefen.cheji.event.MessageUnreadEvent;

import java.util.Timer;
import java.util.TimerTask;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;
    private SharedPref sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
      try {
            api.handleIntent(getIntent(), this);
      } catch (Exception e) {
        e.printStackTrace();
      }
      sp=SharedPref.getInstance(this);
   }

   @Override
    public void onReq(BaseReq baseReq) {
       LogUtils.e("baseReq:"+new Gson().toJson(baseReq));
   }

   @Override
    public void onResp(final BaseResp resp) {
       LogUtils.e("baseResp:"+new Gson().toJson(resp));
       // Only payment responses post an event, but every response still ends with finish().
       if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
           // Post the payment result (success, error, cancelled) after a short delay
           TimerTask task = new TimerTask() {
               public void run() {
                   // Codes 0, -1 and -2 become event codes 8, 9 and 10. Any other code posts
                   // nothing.
                   if(resp.errCode==0){
                       BusProvider.getBus().post(new MessageUnreadEvent(8));
                   }else if(resp.errCode==-1){
                       BusProvider.getBus().post(new MessageUnreadEvent(9));
                   }else if(resp.errCode==-2){
                       BusProvider.getBus().post(new MessageUnreadEvent(10));
                   }
               }
           };
           Timer timer = new Timer();
           // The task runs once, 200 ms later, on the timer's own background thread rather than
           // the UI thread, so the post happens after finish() below.
           timer.schedule(task, 200);


       }
        finish();
    }


}
