package com.lz.localgamexgw.utils.HTTPUtils;

import android.content.Context;

import java.util.HashMap;

/**
 * 上报用户行为统计（广告播放）
 */
public class GameActionUpLoadUtil {

    /**
     * Reports one played ad: the app scene it played for, the ad platform, its code id and how
     * often it was clicked. Nobody waits for the answer.
     */
    public static void submitAdAction(Context context, String scene, String type, String codeid, int clickCnt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addAdTj");
        params.put("scene", scene);
        params.put("adtype", type);
        params.put("codeid", codeid);
        params.put("clickcnt", clickCnt + "");
        HttpUtil.getInstance().postFormRequest(context, "https://app.example//webservice/game/tongji.ashx", params, "", null);
    }
}
