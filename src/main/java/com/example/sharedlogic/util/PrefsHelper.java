package com.example.sharedlogic.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * This is a preference wrapper class that we mainly use to store data locally in shared prefs and retrieve it offline
 */
public class PrefsHelper {
    /**
     * Set only by init; getInstance returns null until then. The "pref" file is separate from the
     * default preferences used by SettingsWrapper, so equal key names in the two do not collide.
     */
    static PrefsHelper instance;
    Gson gson;
    SharedPreferences prefs;

    private PrefsHelper(Context context){
        prefs = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
        // GsonHolder.gson is read once here, so GsonHolder.init must run before init.
        gson = GsonHolder.gson;
    }

    public static void init(Context context){
        instance = new PrefsHelper(context);
    }

    public static PrefsHelper getInstance(){
        return instance;
    }

    public boolean getBoolean(String key , boolean defaultVal){
        return prefs.getBoolean(key,defaultVal);
    }

    public long getLong(String key , long defaultVal){
        return prefs.getLong(key, defaultVal);
    }

    /**
     * Generic storage function for receiving an Object and storing it in a preference field
     * after gson's serialization for retrieval
     */
    public void storeObject(String key,Object object){
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // read sees the new value.
        prefs.edit().putString(key,gson.toJson(object)).apply();
    }

    public <T> T getObject(String key,Class<T> clazz){
        // No exception handling: malformed JSON under the key propagates to the caller.
        return gson.fromJson(prefs.getString(key,""),clazz);
    }

    public void store(String key,String value){
        prefs.edit().putString(key,value).apply();
    }

    /**
     * A key must be read back with the getter for the type it was stored as. SharedPreferences
     * throws ClassCastException on a mismatch, for example getLong on a value stored as int.
     */
    public void store(String key,long value){
        prefs.edit().putLong(key,value).apply();
    }

    public void store(String key,int value){
        prefs.edit().putInt(key,value).apply();
    }

    public void store(String key,boolean value){
        prefs.edit().putBoolean(key,value).apply();
    }

    public String getString(String key, String value) {
        return prefs.getString(key,value);
    }

    public int getInt(String key,int defaultVal){
        return prefs.getInt(key,defaultVal);
    }

    public void removeKey(String key){
        prefs.edit().remove(key).apply();
    }
}
