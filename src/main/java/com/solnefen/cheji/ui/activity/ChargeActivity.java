/*
 * Screen with three tappable rows that each open WebViewActivity on a fixed recharge page, passing
 * the page title in the "TitleStr" extra and the address in the "URL" extra. It loads no data and
 * has no presenter: newP returns null and initData is empty.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.solnefen.cheji.R;

public class ChargeActivity extends BaseActivity {
    @BindView(R.id.number1064)
    RelativeLayout number1064;
    @BindView(R.id.number1440)
    RelativeLayout number1440;
    @BindView(R.id.number1440300)
    RelativeLayout number1440300;

    @Override
    protected String setToolbarTitle() {
        return getString(R.string.charge);
    }

    @Override
    protected void initListener() {
        // The three listeners differ only in title and address. Adding a row means a new bound
        // field, a listener here, and a binding line in ChargeActivity_ViewBinding.
        number1064.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("TitleStr", "1064号段充值入口");
                intent.putExtra("URL","http://www.jdsim.com.cn/jeesite/wx/simka/weixin/cardinfo");
                startActivity(intent);
            }
        });
        number1440.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("TitleStr", "1440号段充值入口");

                intent.putExtra("URL", "https://iot.fxftcar.com/webpay?appid=YOUR_WECHAT_APP_ID&voice=1");

                startActivity(intent);
            }
        });
        number1440300.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("TitleStr", "300MB套餐充值");
                intent.putExtra("URL","http://www.sukudianzi.com/weixin/?code=YOUR_AUTH_CODE&state=123");
                startActivity(intent);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Because this returns null, getP() yields no presenter here, so the send helpers inherited
     * from BaseActivity have nothing to call on this screen.
     */
    @Override
    public Object newP() {
        return null;
    }


}
