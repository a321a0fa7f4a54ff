// Stand-in for Umeng share's WeChat callback activity: the stand-in's sign-in and share answer directly,
// so a WeChat response has nothing to hand on and the activity just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
