/*
 * Receives a download task's result: the package name on success, or the failure cause.
 */
package com.frame.mhy.taolumodule.task;

public interface OnDownloadListener {

    void onDownloadSuccess(String packageName);

    void onDownloadError(Throwable e);
}
