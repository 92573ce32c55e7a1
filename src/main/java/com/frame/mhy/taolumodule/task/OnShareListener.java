/*
 * Reports the outcome of a share on a named platform: success, cancel or failure.
 */
package com.frame.mhy.taolumodule.task;

public interface OnShareListener {

    void onShareSuccess(String platform);

    void onShareCancel(String platform);

    void onShareError(String platform, Throwable e);
}
