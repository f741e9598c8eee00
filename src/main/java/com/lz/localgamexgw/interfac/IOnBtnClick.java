/*
 * Generic button callback that takes any number of untyped values.
 */
package com.lz.localgamexgw.interfac;

/**
 * 按钮点击接口
 */
public interface IOnBtnClick {
    public void onClick(Object... objects);
}
