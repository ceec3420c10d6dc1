package com.solnefen.cheji.data.response;

import android.content.Context;
import android.text.TextUtils;

import com.solnefen.cheji.R;

import java.util.List;

/**
 * A platform reply: state (0 = done), message and, for lists, arr.
 */
public class BaseResponse<T> {
    public int state = -1;
    public String message;
    public List<T> arr;

    /**
     * The server's message, or the general failure text when it sent none.
     */
    public String getMessage(Context context) {
        return TextUtils.isEmpty(message) ? context.getString(R.string.App_LoadingFailure) : message;
    }
}
