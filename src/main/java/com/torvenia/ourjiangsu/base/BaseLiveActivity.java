/*
 * Minimal BaseCompatActivity subclass that returns layout id 0 and does nothing in initViews,
 * initData or initListener.
 */
package com.torvenia.ourjiangsu.base;

public class BaseLiveActivity extends BaseCompatActivity {


    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
