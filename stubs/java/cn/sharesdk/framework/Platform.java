/*
 * Stand-in for the share SDK's platform: keeps the keys it is given; followFriend reports
 * completion to its listener.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_FOLLOWING_USER = 6;

    private final String name;
    private final HashMap<String, Object> devInfo = new HashMap<>();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void setDevInfo(HashMap<String, Object> info) {
        devInfo.clear();
        devInfo.putAll(info);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Makes no request: it calls onComplete at once, on the caller's thread, with only the account
     * in the result.
     */
    public void followFriend(String account) {
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("account", account);
            listener.onComplete(this, ACTION_FOLLOWING_USER, res);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
