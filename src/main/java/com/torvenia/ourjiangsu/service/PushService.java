/*
 * Subclasses JPush's JCommonService without adding or overriding any member.
 */
package com.torvenia.ourjiangsu.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{
}
