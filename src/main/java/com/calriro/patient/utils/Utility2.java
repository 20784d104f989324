/*
 * Shares one lazily created instance that parses JSON into an object of the sample argument's
 * runtime class with Gson; unlike CanHelper, parse errors reach the caller.
 */
package com.calriro.patient.utils;

import com.google.gson.Gson;

public class Utility2<T> {

    private static Utility2 utility;

    private Utility2(){}

    public static Utility2 getUtility(){
       if(utility==null)
           utility = new Utility2();
        return utility;
    }

    public T getBean(String msg,T t){
        Gson gson = new Gson();
        return (T) gson.fromJson(msg, t.getClass());
    }

}
