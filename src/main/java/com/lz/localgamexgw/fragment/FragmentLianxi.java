/*
 * Shows the user's progress in five practice modes and opens a chosen mode, first checking whether
 * the user has stamina left. Each time the page becomes visible it may run the host's version
 * check, then posts queryUserLevels. Each returned item is matched by its mtype to a pair of
 * TextViews bound in initView. Tapping a mode row passes an anti-shake check and then calls
 * openMode. openMode launches LianXiActivity at once when TiliManager reports stamina for that
 * mode's scene. Otherwise it shows a NoTiliFloatView in the activity's fl_float container and
 * launches only from that view's success callback.
 */
package com.lz.localgamexgw.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.NoTiliFloatView;
import com.lz.localgamexgw.activity.LianXi.LianXiActivity;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.utils.FloatShowUtil;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.TiliManager;
import com.lz.localgamexgw.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Practice-mode fragment; the ten level TextViews are the shared state written by the network
 * callback.
 */
public class FragmentLianxi extends BaseLazyFragment {

    private TextView tv_ulevel_jichu;
    private TextView tv_totallevel_jichu;
    private TextView tv_ulevel_jinjie;
    private TextView tv_totallevel_jinjie;
    private TextView tv_ulevel_gaojie;
    private TextView tv_totallevel_gaojie;
    private TextView tv_ulevel_tupo;
    private TextView tv_totallevel_tupo;
    private TextView tv_ulevel_mjtk;
    private TextView tv_totallevel_mjtk;

    private FrameLayout fl_float;

    /**
     * One listener serves all five mode rows, so every click goes through onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onPageVisible() {
        // The version check runs only when the host activity allows it; the level query runs on
        // every visit, so the numbers refresh each time the page is shown.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        queryUserLevels();
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_lianxi;
    }

    @Override
    protected void initView(View view) {
        tv_ulevel_jichu = (TextView) view.findViewById(R.id.tv_ulevel_jichu);
        tv_totallevel_jichu = (TextView) view.findViewById(R.id.tv_totallevel_jichu);
        tv_ulevel_jinjie = (TextView) view.findViewById(R.id.tv_ulevel_jinjie);
        tv_totallevel_jinjie = (TextView) view.findViewById(R.id.tv_totallevel_jinjie);
        tv_ulevel_gaojie = (TextView) view.findViewById(R.id.tv_ulevel_gaojie);
        tv_totallevel_gaojie = (TextView) view.findViewById(R.id.tv_totallevel_gaojie);
        tv_ulevel_tupo = (TextView) view.findViewById(R.id.tv_ulevel_tupo);
        tv_totallevel_tupo = (TextView) view.findViewById(R.id.tv_totallevel_tupo);
        tv_ulevel_mjtk = (TextView) view.findViewById(R.id.tv_ulevel_mjtk);
        tv_totallevel_mjtk = (TextView) view.findViewById(R.id.tv_totallevel_mjtk);

        view.findViewById(R.id.ll_jichu).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_jinjie).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_gaojie).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_tupo).setOnClickListener(mClickListener);
        view.findViewById(R.id.ll_mjtk).setOnClickListener(mClickListener);

        // fl_float comes from the host activity, not from this fragment's layout, so the float
        // view covers the whole screen.
        fl_float = (FrameLayout) mActivity.findViewById(R.id.fl_float);

    }
    private void queryUserLevels() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "queryUserLevels");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.game-host.example//miniapp/xgw/xgw.ashx", requestParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JSONObject rJson = new JSONObject(data);
                // A missing status reads as -1, so a body without one takes the error-handler
                // branch and passes on the raw text.
                int status = JsonUtil.getIntInJson(rJson, "status", -1);
                if (status == 0) {
                    JSONArray itemsArray = JsonUtil.getJSONArrayInJson(rJson, "items");
                    if(itemsArray == null || itemsArray.length() == 0){
                        return;
                    }

                    // Items may arrive in any order, because each one selects its own views by
                    // mtype instead of by position.
                    for(int i = 0; i < itemsArray.length(); i++){
                        JSONObject itemJson = (JSONObject) itemsArray.get(i);
                        TextView tv_ulevel = null;
                        TextView tv_totallevel = null;

                        String mtype = JsonUtil.getStringInJson(itemJson, "mtype", "");
                        String user_level = JsonUtil.getStringInJson(itemJson, "user_level", "");
                        String total_level = JsonUtil.getStringInJson(itemJson, "total_level", "");

                        // Each of the five mtype strings maps to one row's pair of views, the same
                        // keys that onPageViewClick passes to openMode.
                        if("jichu".equals(mtype)){
                            tv_ulevel = tv_ulevel_jichu;
                            tv_totallevel = tv_totallevel_jichu;
                        }else if("jinjie".equals(mtype)){
                            tv_ulevel = tv_ulevel_jinjie;
                            tv_totallevel = tv_totallevel_jinjie;
                        }else if("gaojie".equals(mtype)){
                            tv_ulevel = tv_ulevel_gaojie;
                            tv_totallevel = tv_totallevel_gaojie;
                        }else if("tupo".equals(mtype)){
                            tv_ulevel = tv_ulevel_tupo;
                            tv_totallevel = tv_totallevel_tupo;
                        }else if("mjtk".equals(mtype)){
                            tv_ulevel = tv_ulevel_mjtk;
                            tv_totallevel = tv_totallevel_mjtk;
                        }
                        tv_ulevel.setText(user_level);
                        // The total is shown with a leading slash, so user_level "3" and
                        // total_level "20" display as "3" next to "/20".
                        tv_totallevel.setText("/" + total_level);

                        // Levels above 1 are drawn orange, and level 1 or lower is grey; for
                        // example "2" becomes orange and "1" stays grey.
                        if(Integer.parseInt(user_level) > 1){
                            tv_ulevel.setTextColor(Color.parseColor("#ff9933"));
                        }else{
                            tv_ulevel.setTextColor(Color.parseColor("#a6a4a6"));
                        }
                    }

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, data);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Transport failures only show a toast, and the views keep whatever they last
                // displayed.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }
    private void onPageViewClick(View view){
        // A click the anti-shake check reports is dropped, so fast double taps do not open two
        // screens.
        if(mAntiShake.check(view)){
            return;
        }
        int id = view.getId();
        if(id == R.id.ll_jichu){
            openMode("jichu", "tl_jichu", "ts_jichu");
        }else if(id == R.id.ll_jinjie){
            openMode("jinjie", "tl_jinjie", "ts_jinjie");
        }else if(id == R.id.ll_gaojie){
            openMode("gaojie", "tl_gaojie", "ts_gaojie");
        }else if(id == R.id.ll_tupo){
            openMode("tupo", "tl_tupo", "ts_tupo");
        }else if(id == R.id.ll_mjtk){
            openMode("mjtk", "tl_mjtk", "ts_mjtk");
        }
    }
    /**
     * Each mode has three keys: the mtype, a stamina scene "tl_" plus mtype, and a hint scene
     * "ts_" plus mtype. All three are sent on to LianXiActivity.
     */
    private void openMode(final String mtype, final String tiliScene, String tishiScene){
        // The launch is wrapped in a Runnable so the direct path and the float view's success
        // callback start the activity the same way.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, LianXiActivity.class);
                intent.putExtra("mtype", mtype);
                intent.putExtra("tiliScene", tiliScene);
                intent.putExtra("tishiScene", tishiScene);
                mActivity.startActivity(intent);
            }
        };

        // Out of stamina: show the float view, which opens the mode once it succeeds
        if(!TiliManager.getInstance(mActivity).hasTili(tiliScene)){
            NoTiliFloatView noTiliFloatView = new NoTiliFloatView(mActivity);
            // The scene passed here is the same one hasTili just checked, so the float view acts
            // on the mode that was tapped.
            noTiliFloatView.setTiliScene(tiliScene, "今日免费练习次数已用完", "今日免费练习次数已用完", "无限挑战", false);
            noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    r.run();
                }

                @Override
                public void close() {

                }
            });
            FloatShowUtil.ShowFC(fl_float, noTiliFloatView);
        }else{
            r.run();
        }
    }
}
