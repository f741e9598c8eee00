/*
 * Receives the UserAccountBean that a login-or-bind flow produces.
 */
package com.lz.localgamexgw.interfac;

import com.lz.localgamexgw.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    public void onBindOrLoginResult(UserAccountBean userAccountBean);
}
