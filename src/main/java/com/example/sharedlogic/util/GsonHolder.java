/*
 * Keeps one shared Gson instance behind static helpers. init must run before any other call, and
 * before PrefsHelper.init, which copies the field when it is constructed.
 */
package com.example.sharedlogic.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonHolder {

    public static Gson gson;

    public static void init(){
        gson = new Gson();
    }

    public static <T> T fromJson(String json,Class<T> clazz) throws JsonSyntaxException {
        return gson.fromJson(json,clazz);
    }

    public static String toJson(Object object){
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) throws JsonSyntaxException {
        return gson.fromJson(json,type);
    }
}
