/*
 * Start screen that waits one second on a background thread and then chooses the next screen. It
 * opens LoginActivity when no user name or password is stored in the globalvariable preferences,
 * opens MainActivity otherwise, and finishes itself in both cases.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.xiaochao.lcrapiddeveloplibrary.net.NetError;
import com.solnefen.cheji.R;

public class ShowActivity extends XActivity {

    /**
     * Opened in init, which must run before login reads it.
     */
    private SharedPreferences sp;

    @Override
    public void init() {
        sp = getSharedPreferences("globalvariable", MODE_PRIVATE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The one-second sleep runs on a separate thread so the main thread stays free while the
        // layout shows; login then runs on that same thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                login();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void login() {
        String userName = sp.getString("UserName", "");
        String password = sp.getString("Password", "");

        // Missing keys read as empty strings, so if either value is absent the user is sent to
        // login.
        if (userName.isEmpty() || password.isEmpty() || userName.equals("") || password.equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();


        } else {
            Intent it = new Intent();
            it.setClass(context, MainActivity.class);
            startActivity(it);
            finish();
        }
    }

    /**
     * After a half-second delay on a background thread, opens the login screen and closes this
     * one.
     */
    public void showError(NetError error) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                Intent intent = new Intent(ShowActivity.this, LoginActivity.class);
                startActivity(intent);
                ShowActivity.this.finish();
            }
        }).start();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_show;
    }

    @Override
    protected boolean useToolbar() {
        // This screen shows no toolbar.
        return false;
    }

    @Override
    public Object newP() {
        return null;
    }
}
