package com.solnefen.cheji.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.solnefen.cheji.R;
import com.solnefen.cheji.present.BasePresent;

/**
 * The white list of the voice anti-theft order (extra "OrderID"): up to three phone numbers, read
 * from and sent as one comma-joined value. After a successful send the value goes back to the
 * caller as "CmdValue".
 */
public class WhiteListActivity extends BaseActivity<BasePresent> {
    private EditText[] edits;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_listen;
    }

    @Override
    public BasePresent newP() {
        return new BasePresent<>();
    }

    @Override
    protected void initView() {
        edits = new EditText[]{findViewById(R.id.edit1), findViewById(R.id.edit2), findViewById(R.id.edit3)};
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            final String value = edits[0].getText() + "," + edits[1].getText() + "," + edits[2].getText();
            sendCommand(getIntent().getStringExtra("OrderID"), value, status -> {
                setResult(RESULT_OK, new Intent().putExtra("CmdValue", value));
                finish();
            });
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String value = getIntent().getStringExtra("CmdValue");
        if (value != null) {
            String[] numbers = value.split(",", -1);
            for (int i = 0; i < numbers.length && i < edits.length; i++) {
                edits[i].setText(numbers[i]);
            }
        }
    }
}
