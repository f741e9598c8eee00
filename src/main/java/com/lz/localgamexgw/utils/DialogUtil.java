package com.lz.localgamexgw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.bean.ClickBean;
import com.lz.localgamexgw.interfac.IOnBtnClick;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗：隐私协议、不同意隐私协议、版本更新、注销账号。
 * The callback gets the pressed button as values[0]: 0 = the first (confirm) button, 1 = the
 * second one. Closing a dialog with back reports nothing.
 */
public class DialogUtil {

    private static DialogUtil instance;

    private DialogUtil() {
    }

    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick onBtnClick) {
        showYinSiDialog(activity, "用户协议与隐私政策", "欢迎使用本应用！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读《用户协议》和《隐私政策》，您同意并接受全部条款后方可开始使用本应用。", "同意", "不同意", onBtnClick);
    }

    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick onBtnClick) {
        showYinSiDialog(activity, "温馨提示", "我们会严格按照《用户协议》和《隐私政策》保护您的个人信息，您需要同意后才能继续使用本应用。", "同意并继续", "仍不同意", onBtnClick);
    }

    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick onBtnClick) {
        showYinSiDialog(activity, "温馨提示", "若您不同意《用户协议》和《隐私政策》，将无法使用本应用的服务。", "同意并继续", "不同意", onBtnClick);
    }

    /**
     * Agreeing stores hasShowysxy, so the privacy dialogs show only until the user agrees once.
     */
    private void showYinSiDialog(final Activity activity, String title, String content, String agree, String disagree, final IOnBtnClick onBtnClick) {
        showDialog(activity, title, linkAgreements(activity, content), agree, disagree, false, false, new IOnBtnClick() {
            @Override
            public void onClick(Object... values) {
                if ((int) values[0] == 0) {
                    SharedPreferencesUtil.getInstance(activity).setHasShowysxy(true);
                }
                if (onBtnClick != null) {
                    onBtnClick.onClick(values);
                }
            }
        });
    }

    /**
     * The first argument is the force-update flag: "1" leaves no way to close the dialog.
     * 立即更新 opens the download url in the browser.
     */
    public void showUpdataVersionDialog(final Activity activity, String forceupdate, String versionname, String note, final String url, String dloadtype) {
        boolean force = "1".equals(forceupdate);
        String content = TextUtils.isEmpty(note) ? "有新版本可以更新啦" : note;
        showDialog(activity, "发现新版本 V" + versionname, content, "立即更新", force ? "" : "以后再说", !force, force, new IOnBtnClick() {
            @Override
            public void onClick(Object... values) {
                if ((int) values[0] == 0) {
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("Browser");
                    clickBean.setUrl(url);
                    ClickUtil.click(activity, clickBean);
                }
            }
        });
    }

    /**
     * showSecond false hides the second button (a one-button notice).
     */
    public void showZhuxiaoDialog(Activity activity, String title, String message, String firstBtn, String secondBtn, boolean showSecond, IOnBtnClick onBtnClick) {
        showDialog(activity, title, message, firstBtn, showSecond ? secondBtn : "", true, false, onBtnClick);
    }

    private void showDialog(Activity activity, String title, CharSequence content, String first, String second, boolean cancelable, final boolean keepOnFirst, final IOnBtnClick onBtnClick) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(activity, R.layout.dialog_common, null);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        TextView tvContent = view.findViewById(R.id.tv_dialog_content);
        tvContent.setText(content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvFirst = view.findViewById(R.id.tv_dialog_first);
        TextView tvSecond = view.findViewById(R.id.tv_dialog_second);
        tvFirst.setText(first);
        tvSecond.setText(second);
        tvSecond.setVisibility(TextUtils.isEmpty(second) ? View.GONE : View.VISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = v.getId() == R.id.tv_dialog_first ? 0 : 1;
                if (index == 1 || !keepOnFirst) {
                    dialog.dismiss();
                }
                if (onBtnClick != null) {
                    onBtnClick.onClick(index);
                }
            }
        };
        tvFirst.setOnClickListener(listener);
        tvSecond.setOnClickListener(listener);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        window.setLayout(ScreenUtils.getScreenWidth(activity) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 《用户协议》 and 《隐私政策》 in the text open the bundled agreement pages.
     */
    private CharSequence linkAgreements(Activity activity, String content) {
        SpannableString text = new SpannableString(content);
        linkPage(activity, text, "《用户协议》", "file:///android_asset/yonghuxieyi.html");
        linkPage(activity, text, "《隐私政策》", "file:///android_asset/yinsizhengce.html");
        return text;
    }

    private void linkPage(final Activity activity, SpannableString text, String name, final String url) {
        int start = text.toString().indexOf(name);
        while (start >= 0) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        ClickBean clickBean = new ClickBean();
                        JSONObject jsonObject = new JSONObject();
                        clickBean.setMethod("WebViewWithoutParams");
                        jsonObject.put("url", url);
                        clickBean.setConfig(jsonObject.toString());
                        ClickUtil.click(activity, clickBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#fc9f41"));
                    ds.setUnderlineText(false);
                }
            }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.toString().indexOf(name, start + name.length());
        }
    }
}
