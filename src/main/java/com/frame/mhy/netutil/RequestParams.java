/*
 * A plain HashMap of request parameters. printParams writes one "key = value" INFO line per entry,
 * in the map's unspecified order, and only when LogUtil lets INFO through.
 */
package com.frame.mhy.netutil;

import java.util.HashMap;
import java.util.Map;

/*
 * 请求参数，Retrofit 以 @QueryMap / @FieldMap 使用
 * */
public class RequestParams extends HashMap<String, String> {

    private static final String tag = RequestParams.class.getSimpleName();

    public void printParams() {
        for (Map.Entry<String, String> entry : entrySet()) {
            LogUtil.i(tag, entry.getKey() + " = " + entry.getValue());
        }
    }
}
