/*
 * Adds nothing to LoginView: the constructor passes the context and the success callback straight
 * through.
 */
package com.lz.localgamexgw.activity.Vip;

import android.content.Context;

import com.lz.localgamexgw.activity.Mine.LoginView;
import com.lz.localgamexgw.interfac.IOnSuccess;

/**
 * 开通VIP前的微信登录浮层：与LoginView相同，登录成功后关闭浮层并回调success
 */
public class LoginVipView extends LoginView {

    public LoginVipView(Context context, IOnSuccess success) {
        super(context, success);
    }
}
