/*
 * Screen that edits three text values and sends them, joined by commas, as command 9002. The
 * joined string is stored in SpUtils only when the command's callback runs, and on start the three
 * fields are refilled from the stored string.
 */
package com.solnefen.cheji.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.solnefen.cheji.R;
import com.solnefen.cheji.present.BasePresent;
import com.solnefen.cheji.utils.SpUtils;

public class RemoteListenActivity extends BaseActivity<BasePresent> {


    @BindView(R.id.edit1)
    EditText edit1;
    @BindView(R.id.edit2)
    EditText edit2;
    @BindView(R.id.edit3)
    EditText edit3;

    @Override
    protected String setToolbarTitle() {
        return getString(R.string.remote_listen);
    }

    @OnClick({R.id.btn_ok})
    public void onClick(View view) {
        // Example: the inputs "a", "" and "c" give "a,,c". A comma typed inside a field adds a
        // part, and initData will then not restore the value.
        final String result = edit1.getText().toString() + "," + edit2.getText().toString() + "," + edit3.getText().toString();
        // The value is saved inside the callback, so it changes only when sendCommand calls that
        // callback; the status argument is ignored.
        sendCommand("9002", result, status -> SpUtils.getInstance().setRemoteListen(result));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String value = SpUtils.getInstance().getRemoteListen();
        if (value != null) {
            try {
                // A limit of -1 keeps trailing empty parts, so "a,b," splits into three parts
                // instead of two and still restores.
                String[] parts = value.split(",", -1);
                // Any count other than exactly three parts leaves the fields at their layout
                // defaults.
                if (parts != null && parts.length == 3) {
                    edit1.setText(parts[0]);
                    edit2.setText(parts[1]);
                    edit3.setText(parts[2]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public BasePresent newP() {
        return new BasePresent<>();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_listen;
    }


}
