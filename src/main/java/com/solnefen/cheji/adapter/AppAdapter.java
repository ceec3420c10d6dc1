/*
 * Feeds a list view with the given AppInfo items and builds each row in code. A row is a
 * LinearLayout holding an ImageView and then a TextView, and getView relies on that child order
 * when it fills a recycled row. The list is held by reference, so the caller's later changes show
 * once the list view redraws.
 */
package com.solnefen.cheji.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnefen.cheji.model.AppInfo;
import com.solnefen.cheji.utils.ToolClass;

import java.util.List;

/**
 * One row per installed navigation app: its icon and its name.
 */
public class AppAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppInfo> list;

    public AppAdapter(Context context, List<AppInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is built here. A recycled row already has the icon at child 0 and the
        // name at child 1.
        if (convertView == null) {
            int pad = ToolClass.dip2px(context, 12);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            // The same value sets both sides, so the icon area is square.
            int size = ToolClass.dip2px(context, 36);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setPadding(pad, 0, 0, 0);
            row.addView(name);
            convertView = row;
        }
        // Every row this adapter hands out comes from the branch above, so the cast and the
        // indexes 0 and 1 hold for recycled rows too.
        ViewGroup row = (ViewGroup) convertView;
        ((ImageView) row.getChildAt(0)).setImageDrawable(list.get(position).getAppIcon());
        ((TextView) row.getChildAt(1)).setText(list.get(position).getAppName());
        return convertView;
    }
}
