/*
 * Stand-in for the QQ SDK: joinQQGroup sends a VIEW intent for the group and answers whether an
 * app took it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqapi://group/join?appid=" + Uri.encode(appId) + "&key=" + Uri.encode(key)));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
