/*
 * Edits a text message and sends it as order "9013" through the base class's sendCommand. initData
 * restores the last saved text from SpUtils, and a text watcher shows the current length against
 * 35. The text is saved back to SpUtils once any status arrives.
 */
package com.solnefen.cheji.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solnefen.cheji.R;
import com.solnefen.cheji.present.BasePresent;
import com.solnefen.cheji.utils.SpUtils;

public class FunctionSMSActivity extends BaseActivity<BasePresent> {

    @BindView(R.id.PushText_EditText)
    EditText PushText_EditText;
    @BindView(R.id.WordCount_TextView)
    TextView WordCount_TextView;

    @Override
    protected String setToolbarTitle() {
        return getString(R.string.sms);
    }

    @OnClick(R.id.btn_ok)
    public void onClick(View view) {
        final String sms = PushText_EditText.getText().toString();
        // The message is read when the button is tapped and captured by the callback, so later
        // edits do not change what gets saved.
        sendCommand("9013", sms, status -> SpUtils.getInstance().setSMS(sms));
    }

    @Override
    protected void initView() {
        super.initView();
        PushText_EditText = findViewById(R.id.PushText_EditText);
        PushText_EditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The counter shows the length over a fixed 35, so 12 characters show "12/35".
                WordCount_TextView.setText(charSequence.length() + "/" +"35");
            }
        });
        WordCount_TextView = findViewById(R.id.WordCount_TextView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String sms= SpUtils.getInstance().getSMS();
        // A null stored value leaves the field as laid out.
        if(sms!=null){
            try {
                PushText_EditText.setText(sms);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public BasePresent newP() {
        return new BasePresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_function_sms;
    }

}
