/*
 * Callbacks a task view uses to tell its host it was dismissed or cancelled.
 */
package com.frame.mhy.taolumodule.view;

import android.view.View;

public interface OnCloseClickListener {

    void onCloseClick(View view);
    void onCancelClick(View view);
}
