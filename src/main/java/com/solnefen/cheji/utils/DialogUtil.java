/*
 * Builds and shows dialogs for an Activity. The MaterialDialog overloads show a confirm/cancel
 * dialog and keep no reference to it. The other overloads and setAdapter go through setDialog,
 * which wraps a view in a non-cancelable AlertDialog, routes clicks on each descendant view that
 * has an id to one OnClickListener, shows the dialog, then sizes its window. Call showInBottom
 * before showing; getDialog and getView work only after a setDialog-based show.
 */
package com.solnefen.cheji.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solnefen.cheji.R;

import java.util.Objects;

public class DialogUtil {
    /**
     * Set only by setDialog. The MaterialDialog overloads leave it unchanged, so getDialog after
     * them returns an earlier dialog or throws.
     */
    private AlertDialog dialog;
    private Context context;
    /**
     * The root passed to setDialog is cast to ViewGroup, so a layout whose root is a plain View
     * throws ClassCastException.
     */
    private ViewGroup layoutView;
    private OnClickListener onClickListener;
    /**
     * A one-shot flag: setGravityBottom clears it, so the next dialog from this instance gets the
     * default sizing.
     */
    private boolean isShowBottom;
    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private ListView listView;

    public DialogUtil showDialog(Context context, View layout, String title, String content) {
        return setDialog(context, layout, title, content);
    }

    /**
     * @param layout          自定义的view
     * @param positiveButton  确定按钮的点击事件
     */

    public DialogUtil showDialog(Context context, View layout, String title, MaterialDialog.SingleButtonCallback positiveButton) {
        this.context=context;
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
        if (title != null && !title.isEmpty())
            dialog.title(title);
        dialog.customView(layout, true)
                .positiveText(R.string.App_Confirm)
                .onPositive(positiveButton)
                .negativeText(R.string.App_Cancel)
                .show();
        return this;
    }


    /***
     * @param message                  消息
     * @param title                    标题
     * @param positiveButtonOnClick    确定按钮的点击事件
     */
    public DialogUtil showDialog(Context context,String message,String title,MaterialDialog.SingleButtonCallback positiveButtonOnClick){
        this.context=context;
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
        if (message != null && !message.isEmpty())
            dialog.content(message);
        if (title != null && !title.isEmpty())
            dialog.title(title);
        dialog
                .positiveText(R.string.App_Confirm)
                .onPositive(positiveButtonOnClick)
                .negativeText(R.string.App_Cancel)
                .show();
        return this;
    }

    public DialogUtil showDialog(Context context, int resLayout, String title, String content) {
        return setDialog(context, View.inflate(context, resLayout, null), title, content);
    }

    public DialogUtil setAdapter(Context mContext,BaseAdapter adapter){
        Objects.requireNonNull(adapter,"adapter can not be null");
        this.adapter = adapter;
        // The ListView becomes the whole dialog content, so it is the root that group walks and
        // getView searches.
        listView = new ListView(mContext);
        listView.setBackgroundResource(R.drawable.rectangle_white);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the dialog, so the handler can dismiss it, along with the adapter item at
                // the clicked position.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(dialog, adapter.getItem(position), view, position);
            }
        });
        return setDialog(mContext, listView, null, null);
    }

    private DialogUtil setDialog(Context context, View layout, String title, String content) {
        layoutView = (ViewGroup) layout;
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_FS);
        builder.setView(layout);
        dialog = builder.create();
        // With cancelable off, neither the back key nor an outside touch closes the dialog.
        // Closing is left to a click handler, for example through getDialog().dismiss().
        dialog.setCancelable(false);
        group(layoutView);
        dialog.show();
        if (isShowBottom) {
            setGravityBottom(dialog);
        } else {
            setDefaultDialog(dialog);
        }
        return this;
    }


    public AlertDialog getDialog() {
        // Throws NullPointerException with this message until a setDialog-based overload or
        // setAdapter has run.
        Objects.requireNonNull(dialog,"dialog layoutView can not be null     Please call showDialog () and then call getDialog ()");
        return dialog;
    }

    public void showInBottom(boolean isShowBottom) {
        this.isShowBottom = isShowBottom;
    }


    /**
     * Walks all descendants depth-first. A child with an id gets the shared click handler, and a
     * child that is a ViewGroup is searched as well, so a container with an id and its inner views
     * each get one. setOnClickListener also makes the view clickable, so plain labels with ids
     * start taking clicks.
     */
    private void group(ViewGroup viewGroup) {
        Log.i("123", "childCount=" + viewGroup.getChildCount());
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i).getId() != View.NO_ID) {
                setClick(viewGroup.getChildAt(i));
            }
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                group((ViewGroup) viewGroup.getChildAt(i));
            }
        }
    }

    public View getView(int id) {
        Objects.requireNonNull(layoutView,"dialog layoutView can not be null     Please call showDialog () and then call getView ()");
        return layoutView.findViewById(id);
    }

    private void setClick(View view) {
        Log.i("123", "设置点击事件" + view.getId() + "个");
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after showing still
                // receives clicks.
                if (onClickListener != null)
                    onClickListener.onClick(v);
            }
        });
    }

    private void setDefaultDialog(Dialog dialog){
        // The context must be an Activity; any other Context makes this cast throw.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int width = display.getWidth();
        // Uses two thirds of the display width with integer division: 1080 gives 1080 - 360 = 720
        // pixels. The height follows the content.
        lp.width = width - width / 3;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lpx = dialogWindow.getAttributes();
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lpx);
    }

    private void setGravityBottom(Dialog dialog) {
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog spans the full width, takes its content's height, sits at the bottom and uses
        // the bottomDialogStyle animations. Zeroing the decor view padding lets the content reach
        // the screen edges.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottomDialogStyle);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        isShowBottom = false;
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public  interface OnItemClickListener {
        void onItemClick(AlertDialog alertDialog, Object item, View view, int position);
    }


    public interface OnClickListener {
        void onClick(View v);
    }
}
