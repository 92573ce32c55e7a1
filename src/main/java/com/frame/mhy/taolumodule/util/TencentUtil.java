/*
 * Keeps one lazily created Tencent SDK instance for the process and uses it to start a QQ group
 * join. init must run before joinQQGroup. Later init calls keep the first instance and ignore
 * their app id.
 */
package com.frame.mhy.taolumodule.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.Tencent;

public class TencentUtil {
    private Tencent mTencent;
    public static final TencentUtil getInstance() {
        return TencentUtil.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final TencentUtil INSTANCE = new TencentUtil();

    }

    private TencentUtil() {

    }

    public synchronized void init(Context context, String appid){
        if(mTencent == null){
            mTencent = Tencent.createInstance(appid, context);
        }
    }

    public synchronized boolean joinQQGroup(Context context, String key) {
        if (mTencent == null) {
            Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        // context must be an Activity here, or the cast throws ClassCastException.
        if (!mTencent.joinQQGroup((Activity) context, key)) {
            Toast.makeText(context, "加入qq群失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
