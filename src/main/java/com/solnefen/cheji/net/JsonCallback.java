package com.solnefen.cheji.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Reply of a NetApi call: the body is parsed with Gson into the subclass's type argument and
 * handed over on the main thread; a transport, HTTP or parse error goes to onFail.
 */
public abstract class JsonCallback<T> {

    public abstract void onFail(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    void deliver(final Call call, String body, Exception error) {
        T response = null;
        if (error == null) {
            try {
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                response = new Gson().fromJson(body, type);
            } catch (RuntimeException e) {
                error = e;
            }
        }
        final T result = response;
        final Exception failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    onFail(call, failure, 0);
                } else {
                    onResponse(result, 0);
                }
            }
        });
    }
}
