/*
 * Reports whether following on the named platform succeeded, with the cause when it fails.
 */
package com.frame.mhy.taolumodule.task;

public interface OnFollowListener {

    void onFollowSuccess(String platform);

    void onFollowError(String platform, Throwable e);
}
