// Stand-in for the NetEase Yidun captcha SDK's com.netease.nis.captcha.Captcha. The app only declares a field of this
// type (and leaves it null), so the class has no members.
package com.netease.nis.captcha;

public class Captcha {
}
