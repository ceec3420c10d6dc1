/*
 * Fills the platform's stock list layout from a fixed list of calling codes. A tap saves the
 * chosen code and closes the screen, with no presenter and no loaded data.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.adapter.AreaCodeAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Lists country calling codes; the tapped one is stored as int pref "AreaCode" for the phone
 * registration, and the screen closes.
 */
public class AreaCodeActivity extends XActivity {
    /**
     * The click handler maps a row position straight into this list, so the adapter must show the
     * codes in this same order.
     */
    private static final List<Integer> CODES = Arrays.asList(86, 852, 853, 886, 1, 7, 20, 27, 30, 31, 32, 33, 34, 39, 44,
            48, 49, 52, 55, 60, 61, 62, 63, 64, 65, 66, 81, 82, 84, 90, 91, 92, 351, 966, 971);

    @Override
    public int getLayoutId() {
        return android.R.layout.list_content;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView() {
        ListView listView = findViewById(android.R.id.list);
        listView.setAdapter(new AreaCodeAdapter(context, CODES));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit().putInt("AreaCode", CODES.get(position)).apply();
            finish();
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }
}
