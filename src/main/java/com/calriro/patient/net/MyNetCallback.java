/*
 * Adapts an xUtils string callback into a typed one: on success the raw response and the prototype
 * entity t go to CanHelper's getEntity, and the parsed result replaces t (null for a null
 * response) before the subclass's getEntity receives it. Error, cancel and finish handlers do
 * nothing.
 */
package com.calriro.patient.net;

import android.content.Context;

import com.calriro.patient.utils.CanHelper;

import org.xutils.common.Callback;

import java.lang.reflect.ParameterizedType;

@SuppressWarnings({"unchecked", "unused"})
public abstract class MyNetCallback<T> implements Callback.CommonCallback<String> {
    private Context context;
    private String TAG = "";
    private T t;

    //constructor
    public MyNetCallback(Context context, String TAG) {
        this.context = context;
        // TAG is the context's simple class name plus the suffix, so MainActivity with "_list"
        // gives "MainActivity_list"; a null context throws here.
        this.TAG = context.getClass().getSimpleName() + TAG;
        // the parser takes the entity's class from t: make one of the subclass's type argument
        try {
            this.t = ((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MyNetCallback(Context context, String TAG, T t) {
        this.context = context;
        this.TAG = context.getClass().getSimpleName() + TAG;
        this.t = t;
    }

    public T getT() {
        return t;
    }

    @Override
    public void onSuccess(String result) {
        if (result != null) {
            t = (T) CanHelper.getCanHepler().getEntity(result, t);
        } else {
            t = null;
        }
        getEntity(t);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
    }

    //abstract method
    public abstract void getEntity(T t);

}
