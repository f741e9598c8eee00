/*
 * Callback with no arguments that signals a successful operation.
 */
package com.lz.localgamexgw.interfac;

/**
 * 成功回调
 */
public interface IOnSuccess {
    void success();
}
