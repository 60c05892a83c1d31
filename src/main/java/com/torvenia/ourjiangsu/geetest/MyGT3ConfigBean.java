/*
 * Subclasses GT3ConfigBean so the constructor presets the pattern, dialog, debug, language and
 * both timeout options, handing callers a ready configuration.
 */
package com.torvenia.ourjiangsu.geetest;

import com.geetest.sdk.GT3ConfigBean;

public class MyGT3ConfigBean extends GT3ConfigBean {
    public MyGT3ConfigBean() {
        setPattern(1);
        setCanceledOnTouchOutside(false);
        setDebug(false);
        setLang(null);
        setTimeout(10000);
        setWebviewTimeout(10000);
    }
}
