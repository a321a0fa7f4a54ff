// Stand-in for Umeng share's settings: the stand-in's sign-in always authorizes, so none changes it.
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
