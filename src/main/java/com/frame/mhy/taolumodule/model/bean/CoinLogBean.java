package com.frame.mhy.taolumodule.model.bean;

/**
 * One row of the coin log; time is in seconds.
 */
public class CoinLogBean extends BaseBean {
    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
