/*
 * Converts JSON text into an object of a sample object's runtime class with Gson, and routes the
 * user by a login flag read through SharedPreferencesUtils. Callers use one lazily created shared
 * instance from getCanHepler. The first judgeIsLogin always opens a screen: the requested one or
 * Login. The second opens Login only when the user is not logged in.
 */
package com.calriro.patient.utils;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.login.Login;

public class CanHelper<T> {

    private static CanHelper canHepler;

    private CanHelper(){}

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static CanHelper getCanHepler(){
        if(canHepler==null)
            canHepler = new CanHelper();
        return canHepler;
    }

    /**
     * Uses t only for its runtime class, so t's field values are ignored; malformed JSON or a null
     * t is caught and yields null.
     */
    public T getEntity(String msg,T t){
      T entity = null;
      try {
          Gson gson = new Gson();
          entity = (T) gson.fromJson(msg, t.getClass());
      }catch (Exception e){
        e.printStackTrace();
      }
      return entity;
    }

    /**
     * Reads the stored login flag, defaulting to false, so a missing value counts as logged out.
     * Logged in shows loggedInMsg and opens c; otherwise shows nomsg and opens Login.
     */
    public void judgeIsLogin(Context activity,String nomsg,String loggedInMsg,Class c){
        //已登录则跳转到目标页面
        if((boolean) SharedPreferencesUtils.getLoginParam(activity,
                SPLoginConfig.login_is_no, false)){
            MyToast.shortShow(activity,loggedInMsg);
            activity.startActivity(new Intent(activity,c));
        }else{
            MyToast.shortShow(activity,nomsg);
            //跳到登录页面
            activity.startActivity(new Intent(activity,Login.class));
        }
    }

    /**
     * When the flag is true this does nothing, so the caller stays on its current screen.
     */
    public void judgeIsLogin(Context activity,String nomsg){
        if(!(boolean) SharedPreferencesUtils.getLoginParam(activity,
                SPLoginConfig.login_is_no, false)){
            MyToast.shortShow(activity,nomsg);
            //跳到登录页面
            activity.startActivity(new Intent(activity,Login.class));
        }
    }
}
