/*
 * Lazily created singleton over SharedPreferencesUtil that scopes preference keys to the current
 * user by appending the stored userid to each key. Every read and write looks up the userid again,
 * so changing the userid changes which values are seen. clearData resets the login and VIP flags,
 * then deletes each stored key whose name ends with the userid.
 */
package com.lz.localgamexgw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import java.util.Map;

public class AccountManager {

    private Context context;
    private static SharedPreferencesUtil mSharedPreferencesUtilInstance;

    private static AccountManager instance;
    private AccountManager(Context context){
        this.context=context;
        mSharedPreferencesUtilInstance = SharedPreferencesUtil.getInstance(context);
    }
    /**
     * Only the first call's context is kept; later calls ignore their argument.
     */
    public static AccountManager getInstance(Context context){
        if (instance==null){
            instance=new AccountManager(context);
        }
        return instance;
    }

    /**
     * True only when both the login flag and the VIP flag are set.
     */
    public boolean canUseVip(){
        return SharedPreferencesUtil.getInstance(context).getIsWxLogin() && SharedPreferencesUtil.getInstance(context).getIsVip();
    }

    public String getUserid(){
        return mSharedPreferencesUtilInstance.getUserid();
    }

    /**
     * Example: key "score" with userid "42" is stored under "score42". getString("score", ...)
     * reads that entry back only while the userid is still 42.
     */
    public boolean putString(String key,String value){
        String userid = getUserid();
        return mSharedPreferencesUtilInstance. putString(key+userid,value);
    }

    public boolean putInt(String key,int value){
        String userid = getUserid();
        return mSharedPreferencesUtilInstance. putInt(key+userid,value);
    }

    public boolean putLong(String key,long value){
        String userid = getUserid();
        return mSharedPreferencesUtilInstance. putLong(key+userid,value);
    }
    public boolean putFloat(String key,float value){
        String userid = getUserid();
        return mSharedPreferencesUtilInstance. putFloat(key+userid,value);
    }
    public boolean putBoolean(String key,boolean value){
        String userid = getUserid();
        return mSharedPreferencesUtilInstance. putBoolean(key+userid,value);
    }

    public String getString(String key,String defValue){
        String userid = getUserid();
        return mSharedPreferencesUtilInstance.getString(key+userid,defValue);
    }

    public int getInt(String key,int defValue){
        String userid = getUserid();
        return mSharedPreferencesUtilInstance.getInt(key+userid,defValue);
    }

    public long getLong(String key,long defValue){
        String userid = getUserid();
        return mSharedPreferencesUtilInstance.getLong(key+userid,defValue);
    }

    public float getFloat(String key,float defValue){
        String userid = getUserid();
        return mSharedPreferencesUtilInstance.getFloat(key+userid,defValue);
    }

    public boolean getBoolean(String key,boolean defValue){
        String userid = getUserid();
        return mSharedPreferencesUtilInstance.getBoolean(key+userid,defValue);
    }

    /**
     * The flags are cleared before the scan. All removals go into one editor, committed
     * synchronously at the end, so they land together.
     */
    public void clearData() {

        mSharedPreferencesUtilInstance.setIsWxLogin(false);
        mSharedPreferencesUtilInstance. setIsVip(false);

        String userid=getUserid();
        // The raw preferences are scanned here because per-user keys can only be found by listing
        // getAll.
        SharedPreferences.Editor editor = SharedPreferencesUtil.getmSharedPreferences().edit();
        Map<String, ?> all = SharedPreferencesUtil.getmSharedPreferences().getAll();
        for (String str:all.keySet()){
            // Matching uses endsWith, so unrelated keys that happen to end with the same digits
            // are removed too. With no userid nothing is removed.
            if (!TextUtils.isEmpty(str)&&!TextUtils.isEmpty(userid)&&str.endsWith(userid)){
                editor.remove(str);
            }
        }
        editor.commit();
    }
}
