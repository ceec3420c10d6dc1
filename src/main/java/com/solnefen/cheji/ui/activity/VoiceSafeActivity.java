/*
 * Asks for a phone number and opens the dialer with it, and opens a white-list screen for the
 * current command. Command code and value arrive as intent extras in initData and go to
 * WhiteListActivity, and its result replaces cmdValue for the next visit.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.solnefen.cheji.R;
import com.solnefen.cheji.present.BasePresent;

public class VoiceSafeActivity extends BaseActivity<BasePresent> {

    @BindView(R.id.phoneEdit)
    EditText phoneEdit;
    @BindView(R.id.whiteListRelative)
    RelativeLayout whiteListRelative;
    String cmdValue = "";
    String cmdCode = "";


    @Override
    protected String setToolbarTitle() {
        // Title comes from the caller's "OrderTitle" extra.
        return getIntent().getStringExtra("OrderTitle");
    }

    @Override
    protected void initListener() {
        super.initListener();
        whiteListRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WhiteListActivity.class);
                intent.putExtra("OrderID", cmdCode);
                intent.putExtra("CmdValue", cmdValue);
                // Request code 100 is the one onActivityResult matches.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Replaces the empty defaults, and becomes null if the caller omitted the extra.
        cmdValue = getIntent().getStringExtra("CmdValue");
        cmdCode = getIntent().getStringExtra("OrderID");
    }

    /**
     * <b>Description</b>
     * 接收Activity的请求事件
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the white-list screen closes without setting a result, and resultCode
        // is not checked.
        if (data == null)
            return;
        if (requestCode == 100) {
            cmdValue = data.getStringExtra("CmdValue");
        }
    }

    @OnClick({R.id.btn_ok})
    public void onClick(View view) {
        // Trimmed before the check, so a number of only spaces counts as empty.
        if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
            ToastUtils.showShort(getString(R.string.OrderSet_InputDevicePhone));
        }else{
            // ACTION_DIAL only fills in the dialer, so the user places the call and no call
            // permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneEdit.getText().toString().trim()));
            startActivity(intent);
        }
    }

    @Override
    public BasePresent newP() {
        return new BasePresent<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_safe;
    }
}
