/*
 * Tracks per-scene use counts against a stamina configuration to decide whether a scene may still
 * be used, how many uses are left, and whether to offer ads or VIP. The configuration list is kept
 * in memory and saved as JSON in shared preferences. Counters, timestamps and ad tallies go
 * through AccountManager under keys ending in the scene name. hasTili, cutTili, clearTili,
 * getHasTiliCnt, getDefaultTiliCnt, addAdTimes and checkFloatType first look up the scene's parent
 * and, if one is found, recurse on it, so child scenes share their parent's counters.
 */
package com.lz.localgamexgw.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamexgw.bean.TiliBean;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.lzadutis.utils.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TiliManager {
    private static TiliManager instance;
    private Context context;

    /**
     * Lazy singleton: the context from the first call is kept, and later arguments are ignored.
     */
    public static TiliManager getInstance(Context context) {
        if(instance == null) {
            instance = new TiliManager(context);
        }
        return instance;
    }

    private TiliManager(Context context){
        this.context=context;
        // Restores the list saved by setmListTiliBeans. With nothing saved the list stays null,
        // lookups return null, and callers treat every scene as unconfigured.
        String json=SharedPreferencesUtil.getInstance(context).getString("mListTiliBeans","");
        if(!TextUtils.isEmpty(json)){
            mListTiliBeans=mGson.fromJson(json,new TypeToken<List<TiliBean>>(){}.getType());
        }
    }

    /**
     * Stamina configuration with one entry per scene; it is null until loaded or set.
     */
    private List<TiliBean> mListTiliBeans;


    private Gson mGson=new Gson();

    /*设置体力配置*/
    public void setmListTiliBeans(List<TiliBean> mListTiliBeans) {
        // Persisting the list lets the next process start restore the same configuration in the
        // constructor.
        this.mListTiliBeans = mListTiliBeans;
        SharedPreferencesUtil.getInstance(context).putString("mListTiliBeans",mGson.toJson(mListTiliBeans));
    }

    /*判断有没有耐力*/
    public boolean hasTili(String scene){
        TiliBean parentScene=getParentScene(scene);
        if(parentScene!=null && !TextUtils.isEmpty(parentScene.getScene())){
            //判断母体是否有体力
            return hasTili(parentScene.getScene());
        }else{
            // VIP is checked only on the root scene, after parent delegation.
            if(AccountManager.getInstance(context).canUseVip()) return true;
            TiliBean currentScene=getCurrentScene(scene);
            //没有配置则永远有体力
            if(currentScene==null) return true;
            // If any of the three fields is missing, the scene has no limit.
            if(TextUtils.isEmpty(currentScene.getTl_num()) || TextUtils.isEmpty(currentScene.getTl_num_zs()) || TextUtils.isEmpty(currentScene.getTl_reset_day())!=false){
                return true;
            }
            // These fields must be decimal strings, because Integer.parseInt throws otherwise.
            int tl_reset_day=Integer.parseInt(currentScene.getTl_reset_day());
            int defaultCnt=Integer.parseInt(currentScene.getTl_num());
            int newPersonExtra=Integer.parseInt(currentScene.getTl_num_zs());
            //查看是不是到了重置时间,到了则重置耐力值
            int days=CalendarUtil.getDayDiffer(getSpentTiliTime(scene),System.currentTimeMillis());
            // A reset clears only the regular count. The gift count from cutTili stays, so after a
            // reset only regular uses come back.
            if(days>=tl_reset_day){
                setSpendTiLiCnt(scene,0);
                return true;
            }
            int spendTiLiCnt=getSpendTiLiCnt(scene);
            int spendNewPersonTiLiCnt=getSpendNewPersonTiLiCnt(scene);
            // A tl_num of zero or less turns the limit off.
            if(defaultCnt <=0) return true;
            // Example: tl_num 3 and tl_num_zs 2 allow five uses. After five cutTili calls the
            // counts are 3 and 2, and 5 < 5 fails.
            return spendTiLiCnt+spendNewPersonTiLiCnt < defaultCnt+newPersonExtra;
        }
    }

    //设置使用过的耐力消耗时间
    public void setSpentTiliTime(String scene,long time){
        AccountManager.getInstance(context).putLong("spenttilitime_"+scene,time);
    }

    public long getSpentTiliTime(String scene){
        return AccountManager.getInstance(context).getLong("spenttilitime_"+scene,0);
    }

    public void setSpendTiLiCnt(String scene,int cnt){
        AccountManager.getInstance(context).putInt("spend_tili_cnt_"+scene,cnt);
    }

    public int getSpendTiLiCnt(String scene){
        return AccountManager.getInstance(context).getInt("spend_tili_cnt_"+scene,0);
    }

    public void setSpendNewPersonTiLiCnt(String scene,int cnt){
        AccountManager.getInstance(context).putInt("spend_new_person_tili_cnt_"+scene,cnt);
    }

    public int getSpendNewPersonTiLiCnt(String scene){
        return AccountManager.getInstance(context).getInt("spend_new_person_tili_cnt_"+scene,0);
    }

    /*消耗耐力*/
    public void cutTili(String scene){
        TiliBean parentScene=getParentScene(scene);
        if(parentScene!=null && !TextUtils.isEmpty(parentScene.getScene())){
            cutTili(parentScene.getScene());
        }else{
            if(AccountManager.getInstance(context).canUseVip()) return;
            TiliBean currentScene=getCurrentScene(scene);
            int newPersonExtra=0;
            // Gift uses apply only when all three fields are set; otherwise every use counts as
            // regular.
            if(currentScene!=null &&  !TextUtils.isEmpty(currentScene.getTl_num()) && !TextUtils.isEmpty(currentScene.getTl_num_zs())&& !TextUtils.isEmpty(currentScene.getTl_reset_day())){
                newPersonExtra=Integer.parseInt(currentScene.getTl_num_zs());
            }

            //先消耗赠送的耐力值
            if(getSpendNewPersonTiLiCnt(scene)<newPersonExtra){
                setSpendNewPersonTiLiCnt(scene,getSpendNewPersonTiLiCnt(scene)+1);
            }else{
                // Only regular uses stamp the spend time that hasTili measures the reset period
                // from; gift uses leave it unchanged.
                setSpendTiLiCnt(scene,getSpendTiLiCnt(scene)+1);
                setSpentTiliTime(scene,System.currentTimeMillis());
            }
        }
    }

    /*清理scene使用的次数*/
    public void clearTili(String scene){
        TiliBean parentScene=getParentScene(scene);
        if(parentScene!=null && !TextUtils.isEmpty(parentScene.getScene())){
            clearTili(parentScene.getScene());
        }else{
            // Only the regular count of the root scene is cleared; the gift count is kept.
            setSpendTiLiCnt(scene,0);
        }
    }

    public int getHasTiliCnt(String scene){
        TiliBean parentScene=getParentScene(scene);
        if(parentScene!=null && !TextUtils.isEmpty(parentScene.getScene())){
            //判断母体是否有体力
            return getHasTiliCnt(parentScene.getScene());
        }else{
            TiliBean currentScene=getCurrentScene(scene);
            // Without a full configuration, the count assumes three regular uses and no gift.
            // Unlike hasTili, this path ignores VIP and the reset period.
            int defaultCnt=3;
            int newPersonExtra=0;
            if(currentScene==null || TextUtils.isEmpty(currentScene.getTl_num()) || TextUtils.isEmpty(currentScene.getTl_num_zs()) || TextUtils.isEmpty(currentScene.getTl_reset_day())!=false){

            }else{
                defaultCnt=Integer.parseInt(currentScene.getTl_num());
                newPersonExtra=Integer.parseInt(currentScene.getTl_num_zs());
            }
            int spendNewPersonTiLiCnt=getSpendNewPersonTiLiCnt(scene);
            int spendTiLiCnt=getSpendTiLiCnt(scene);
            // Example: 3 + 2 - 2 gift - 1 regular leaves 2. Results below zero are clamped to 0.
            int left = defaultCnt+newPersonExtra - spendNewPersonTiLiCnt - spendTiLiCnt;
            return left > 0 ? left : 0;
        }
    }

    public int getDefaultTiliCnt(String scene){
        TiliBean parentScene=getParentScene(scene);
        if(parentScene!=null && !TextUtils.isEmpty(parentScene.getScene())){
            //判断母体是否有体力
            return getDefaultTiliCnt(parentScene.getScene());
        }else{
            TiliBean currentScene=getCurrentScene(scene);
            // Falls back to 3 when the scene or any field is missing, matching getHasTiliCnt.
            int defaultCnt=3;
            if(currentScene!=null && !TextUtils.isEmpty(currentScene.getTl_num()) && !TextUtils.isEmpty(currentScene.getTl_num_zs()) && !TextUtils.isEmpty(currentScene.getTl_reset_day())){
                defaultCnt=Integer.parseInt(currentScene.getTl_num());
            }
            return defaultCnt;
        }
    }


    /*根据子scene获取父scene*/
    public TiliBean getParentScene(String scene){
        // Finds the scene's parent_scene name, then the entry with that name, taking the first
        // match each time. Returns null when the scene, its parent name or the parent entry is
        // absent, so callers handle the scene as a root.
        if (TextUtils.isEmpty(scene) || mListTiliBeans == null || mListTiliBeans.size() <= 0) {
            return null;
        }
        String parent_scene="";
        for (TiliBean l : mListTiliBeans) {
            if (scene.equals(l.getScene())) {
                parent_scene=l.getParent_scene();
                break;
            }
        }
        if (TextUtils.isEmpty(parent_scene)){
            return null;
        }

        for (TiliBean l : mListTiliBeans) {
            if (parent_scene.equals(l.getScene())) {
                return l;
            }
        }
        return null;
    }

    /*根据sceen获取体力配置*/
    public TiliBean getCurrentScene(String scene){
        // Returns the first entry whose scene matches, or null for an empty name or a missing
        // list.
        if (TextUtils.isEmpty(scene) || mListTiliBeans == null || mListTiliBeans.size() <= 0) {
            return null;
        }
        for (TiliBean l : mListTiliBeans) {
            if (scene.equals(l.getScene())) {
                return l;
            }
        }
        return null;
    }


    public void addAdTimes(String scene){
        TiliBean parentScene=getParentScene(scene);
        if(parentScene!=null && !TextUtils.isEmpty(parentScene.getScene())){
            addAdTimes(parentScene.getScene());
        }else{
            // Ad counts are recorded only for non-VIP users on configured scenes.
            if(AccountManager.getInstance(context).canUseVip()) return;
            TiliBean currentScene=getCurrentScene(scene);
            if(currentScene==null) return;
            String totalAdTimesKey="totalAdTimesKey_"+scene;
            int totalAdTimes=AccountManager.getInstance(context).getInt(totalAdTimesKey,0);
            totalAdTimes++;
            AccountManager.getInstance(context).putInt(totalAdTimesKey,totalAdTimes);

            String todayAdTimesKey="todayAdTimesKey_"+scene;
            String todayAdTimesDateKey="todayAdTimesDateKey_"+scene;
            int todayAdTimes=AccountManager.getInstance(context).getInt(todayAdTimesKey,0);
            String todayAdTimesDate=AccountManager.getInstance(context).getString(todayAdTimesDateKey,"");
            // Dates use the device's default time zone in the same format that checkFloatType
            // compares against.
            String today=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // Today's count restarts when the stored date is from another day. An empty date means
            // no earlier record, so the stored count is used as is.
            if(!TextUtils.isEmpty(todayAdTimesDate) && !today.equals(todayAdTimesDate)){
                todayAdTimes=0;
            }
            todayAdTimes++;
            AccountManager.getInstance(context).putInt(todayAdTimesKey,todayAdTimes);
            AccountManager.getInstance(context).putString(todayAdTimesDateKey,today);
        }
    }


    /**
     * 看广告还是开通vip
     */
    public enum TiliFloatType{
        /**
         * FREE is returned for VIP users and unconfigured scenes. VIP is returned once an ad limit
         * or the free period applies, and AD_VIP otherwise.
         */
        FREE,AD_VIP,VIP
    }

    /*查看当前应该是看广告还是开vip*/
    public TiliFloatType checkFloatType(String scene){
        // The checks run in order, and the first one that matches decides: total ad limit, then
        // free days since first launch, then daily ad limit.
        TiliBean parentScene=getParentScene(scene);
        if(parentScene!=null && !TextUtils.isEmpty(parentScene.getScene())){
            return checkFloatType(parentScene.getScene());
        }else{
            if(AccountManager.getInstance(context).canUseVip()) return TiliFloatType.FREE;
            TiliBean currentScene=getCurrentScene(scene);
            if(currentScene==null) return TiliFloatType.FREE;
            String totalAdTimesKey="totalAdTimesKey_"+scene;
            int totalAdTimes= AccountManager.getInstance(context).getInt(totalAdTimesKey,0);
            String max_ad_times=currentScene.getMax_ad_times();
            if(!TextUtils.isEmpty(max_ad_times)){
                int maxTimes=Integer.parseInt(max_ad_times);
                // A maximum of 0 returns VIP at once, and a negative value turns the total limit
                // off.
                if(maxTimes>= 0 && totalAdTimes>=maxTimes){
                    return TiliFloatType.VIP;
                }
            }

            /////////根据激活时间判断/////////
            String no_ad_days=currentScene.getNo_ad_days();
            if(!TextUtils.isEmpty(no_ad_days)){
                int days=Integer.parseInt(no_ad_days);
                if(days >0){
                    //如果当前时间小于(激活时间+免广天数的时间)
                    String currentFirstTime = SharedPreferencesUtil.getInstance(context).getFirstInTime();
                    // getFirstInTime must hold epoch milliseconds as a string, because
                    // Long.parseLong throws otherwise.
                    Date firstIntime = new Date(Long.parseLong(currentFirstTime));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(firstIntime);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Example: a first launch at 15:00 with no_ad_days 2 gives midnight two days
                    // later. Until that moment the method returns VIP.
                    calendar.add(Calendar.DAY_OF_YEAR, days);
                    if(new Date().compareTo(calendar.getTime())<0){
                        return TiliFloatType.VIP;
                    }
                }
            }


            String todayAdTimesKey="todayAdTimesKey_"+scene;
            String todayAdTimesDateKey="todayAdTimesDateKey_"+scene;
            int todayAdTimes=AccountManager.getInstance(context).getInt(todayAdTimesKey,0);
            String todayAdTimesDate=AccountManager.getInstance(context).getString(todayAdTimesDateKey,"");
            String today=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if(!TextUtils.isEmpty(todayAdTimesDate) && !today.equals(todayAdTimesDate)){
                todayAdTimes=0;
            }

            //还要结合当天使用广告的次数
            String day_max_ad_times=currentScene.getDay_max_ad_times();
            if(!TextUtils.isEmpty(day_max_ad_times)){
                int maxTimes=Integer.parseInt(day_max_ad_times);
                // Applies the same rule as the total limit to today's count kept by addAdTimes.
                if(maxTimes>= 0 && todayAdTimes>=maxTimes){
                    return TiliFloatType.VIP;
                }
            }
            // Reached only when none of the limits apply.
            return TiliFloatType.AD_VIP;
        }
    }

}
