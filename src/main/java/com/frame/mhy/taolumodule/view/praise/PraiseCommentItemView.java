/*
 * Renders one selectable comment row. A static factory inflates the layout, onFinishInflate binds
 * the text and check-mark children, and setDatas then fills in the text, so the children must be
 * bound before any data is set. The selection state controls whether the check mark is visible,
 * and the owning list reads the stored text back through getCommentDesc.
 */
package com.frame.mhy.taolumodule.view.praise;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.mhy.taolumodule.R;

public class PraiseCommentItemView extends LinearLayout{
    private static final String tag = PraiseCommentItemView.class.getSimpleName();
    private TextView commentDescView;
    private ImageView commentSelectedView;
    private String mCommentDesc;
    /**
     * Returns null for a null or empty description, so callers must skip null results. Otherwise
     * inflation finishes, including onFinishInflate, before setDatas runs, so the children are
     * already bound when the text is applied.
     */
    public static PraiseCommentItemView getInstance(Context context, String commentDesc){
        PraiseCommentItemView view = null;
        if(!TextUtils.isEmpty(commentDesc)){
            view = (PraiseCommentItemView) LayoutInflater.from(context).inflate(R.layout.praise_comment_item_view, null);
            view.setDatas(commentDesc);
        }
        return view;
    }
    public PraiseCommentItemView(Context context) {
        super(context);

    }

    public PraiseCommentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public PraiseCommentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PraiseCommentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        commentDescView = findViewById(R.id.comment_desc_tv);
        commentSelectedView = findViewById(R.id.comment_selected_iv);

    }

    public void setDatas(String desc){
        mCommentDesc = desc;
        updateView();
    }

    /**
     * A non-empty description is shown. An empty one leaves the previous text in place and
     * disables the row instead.
     */
    public void updateView(){
        if(!TextUtils.isEmpty(mCommentDesc)){
            commentDescView.setText(mCommentDesc);
        }else {
            setEnabled(false);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // the selection moves to another row.
        commentSelectedView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    public String getCommentDesc() {
        return mCommentDesc;
    }
}
