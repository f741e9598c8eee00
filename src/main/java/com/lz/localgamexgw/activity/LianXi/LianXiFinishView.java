/*
 * Overlay shown when every practice question in a category has been done. The reset button posts a
 * resetUserLevel request for the stored mtype and, on status 0, calls the delegate so the host can
 * reload. The back and index buttons both close the hosting activity. setMtype must be called
 * before reset is tapped, because the value is sent as-is.
 */
package com.lz.localgamexgw.activity.LianXi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexgw.utils.JsonUtil;
import com.lz.localgamexgw.utils.RequestFailStausUtil;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;
import com.lz.localgamexgw.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class LianXiFinishView extends LinearLayout{

    private String mtype;
    /**
     * Optional listener; when it is null, a successful reset has no visible effect.
     */
    private ILianXiFinishViewDelegate delegate;

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setDelegate(ILianXiFinishViewDelegate delegate) {
        this.delegate = delegate;
    }

    public LianXiFinishView(Context context) {
        this(context,null);
    }

    public LianXiFinishView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LianXiFinishView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);

        // The inflated layout fills this view, and the three click targets are looked up inside
        // it.
        addView(View.inflate(context, R.layout.view_finish_lianxi,null), new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_reset).setOnClickListener(mClickListener);
        findViewById(R.id.btn_index).setOnClickListener(mClickListener);

    }

    /**
     * Asks the server to clear progress for mtype. Network failure shows a toast, and an empty
     * body is ignored without one. Any status other than 0 goes to the shared error handler, and
     * the delegate is not called.
     */
    private void resetUserLevel(){
        HashMap<String, String> params = new HashMap();
        params.put("action", "resetUserLevel");
        params.put("mtype", mtype);
        HttpUtil.getInstance().postFormRequest(
                getContext(),
                "https://api.example//miniapp/xgw/xgw.ashx",
                params,
                "",
                new HttpUtil.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {

                        ToastUtils.showShortToast("网络异常，请检查当前网络");

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        if(TextUtils.isEmpty(result)) return;
                        JSONObject jsonObject = new JSONObject(result);
                        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                        if (status == 0) {
                            if(delegate!=null){
                                delegate.resetSuccess();
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(getContext(), result);
                        }
                    }
                });
    }

    public interface ILianXiFinishViewDelegate{
        void resetSuccess();
    }

    /**
     * Filters repeated clicks for all three buttons of this view.
     */
    public AntiShake mAntiShake = new AntiShake();
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View viewClicked) {
            onPageViewClick(viewClicked);
        }
    };
    private void onPageViewClick(View viewClicked){
        if(mAntiShake.check(viewClicked)) return;
        switch (viewClicked.getId()){
            case R.id.btn_reset:
                resetUserLevel();
                break;
            case R.id.iv_back:
            case R.id.btn_index:
                // The cast requires a view built with an Activity context, as LianXiActivity does
                // when it passes itself.
                Activity activity = (Activity) getContext();
                if(activity!=null) activity.finish();
                break;
        }
    }
}
