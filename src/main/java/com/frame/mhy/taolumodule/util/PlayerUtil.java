/*
 * Builds a uid by MD5-hashing the MAC address joined with the IMEI, both read through DeviceUtil.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;

public class PlayerUtil {


    /**
     * 获取uid：MAC地址与IMEI拼接后的MD5值
     *
     * @param ctx
     * @return uid
     */
    public static final String getUid(Context ctx) {
        String uid = DeviceUtil.getMacAddress(ctx) + DeviceUtil.getIMEI(ctx);
        return MD5.md5(uid);
    }

}
