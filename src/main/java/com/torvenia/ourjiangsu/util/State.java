/*
 * Declares the three-valued type, so the ordinal order is LEFTOPEN, RIGHTOPEN, CLOSE.
 */
package com.torvenia.ourjiangsu.util;

/**
 * 三种状态：左侧打开、右侧打开、关闭
 */

public enum State {
    LEFTOPEN,RIGHTOPEN,CLOSE;
}
