/*
 * Keeps one ConfigRootBean in a static field for the whole process; getRootBean returns null until
 * setRootBean has been called.
 */
package com.frame.mhy.taolumodule.model.factory;

import com.frame.mhy.taolumodule.model.bean.ConfigRootBean;

public class ConfigFactory {
    private static ConfigRootBean rootBean;

    public static ConfigRootBean getRootBean() {
        return rootBean;
    }

    public static void setRootBean(ConfigRootBean rootBean) {
        ConfigFactory.rootBean = rootBean;
    }
}
