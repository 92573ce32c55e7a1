/*
 * Checks ConfigInfoBean.containPlatform on platformkey lists that Gson parses into a bean through
 * withKeys. Matching is expected to ignore case and null entries. A qq key should cover
 * PLATFORM_QQ and PLATFORM_QZONE, and a wechat key should cover PLATFORM_WECHATMOMENTS. A null
 * platform or a bean with no keys gives false.
 */
package com.frame.mhy.taolumodule.model.bean;

import com.frame.mhy.taolumodule.util.PlatFormUtil.SocialPlatform;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigInfoBeanTest {

    private static ConfigInfoBean withKeys(String json) {
        return new Gson().fromJson("{\"platformkey\":" + json + "}", ConfigInfoBean.class);
    }

    @Test
    public void containPlatformMatchesNamesAndSharedKeys() {
        ConfigInfoBean qq = withKeys("[null, {\"platform\":\"qq\"}]");
        assertTrue(qq.containPlatform(SocialPlatform.PLATFORM_QQ));
        assertTrue(qq.containPlatform(SocialPlatform.PLATFORM_QZONE));
        assertFalse(qq.containPlatform(SocialPlatform.PLATFORM_WECHATMOMENTS));

        ConfigInfoBean wechat = withKeys("[{\"platform\":\"WECHAT\"}]");
        assertTrue(wechat.containPlatform(SocialPlatform.PLATFORM_WECHATMOMENTS));
        assertFalse(wechat.containPlatform(SocialPlatform.PLATFORM_QZONE));
        assertFalse(wechat.containPlatform(null));

        // Coverage runs one way only: a QZone key does not enable PLATFORM_QQ.
        assertFalse(withKeys("[{\"platform\":\"QZone\"}]").containPlatform(SocialPlatform.PLATFORM_QQ));
        assertFalse(new ConfigInfoBean().containPlatform(SocialPlatform.PLATFORM_QQ));
    }
}
