/*
 * Reports a rating task's result: the comment text on success, or the error.
 */
package com.frame.mhy.taolumodule.task;

public interface OnPraiseListener {

    void onPraiseSuccess(String comment);

    void onPraiseError(Throwable e);
}
