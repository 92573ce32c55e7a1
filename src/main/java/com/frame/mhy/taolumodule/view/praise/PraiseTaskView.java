/*
 * Builds a rating prompt from a PraiseTaskBean: a title, one selectable row per non-empty comment,
 * a rate button and an optional close button. Selecting a row copies its text to the clipboard and
 * shows a confirmation toast, or defers the toast until the view becomes visible. The rate button
 * opens this app's store page and reports the selected comment to OnPraiseListener. If no store
 * can handle the link, it reports an error and closes. Close-button clicks reach
 * OnCloseClickListener as a cancel followed by a close.
 */
package com.frame.mhy.taolumodule.view.praise;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.model.bean.task.PraiseTaskBean;
import com.frame.mhy.taolumodule.task.OnPraiseListener;
import com.frame.mhy.taolumodule.util.CtxUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;

import java.util.ArrayList;
import java.util.List;

public class PraiseTaskView extends RelativeLayout implements View.OnClickListener{
    private static final String tag = PraiseTaskView.class.getSimpleName();
    private PraiseTaskBean mPraiseTaskBean;
    private TextView titleView;
    private View closeView;
    private LinearLayout praiseCommentLayout;
    private TextView praiseView;


    private List<PraiseCommentItemView> mPraiseCommentItemViews = new ArrayList<PraiseCommentItemView>();
    private OnPraiseListener mOnPraiseListener;
    private OnCloseClickListener mOnCloseClickListener;
    /**
     * Text of the row selected last; it is passed to onPraiseSuccess when the rate button is
     * clicked.
     */
    private String selectedComment;
    /**
     * Set when a copy succeeds while the view is not VISIBLE, so that setVisibility can show the
     * toast once later.
     */
    private boolean showToast;
    private String mTaskName;


    /**
     * Returns null for a null bean. Inflating with no parent runs onFinishInflate, which binds the
     * children and click listeners before setDatas fills them.
     */
    public static PraiseTaskView getInstance(Context context, String taskName, PraiseTaskBean praiseTaskBean, OnPraiseListener listener){
        PraiseTaskView view = null;
        if(praiseTaskBean != null){
            view = (PraiseTaskView) LayoutInflater.from(context).inflate(R.layout.praise_task_view, null);
            view.setDatas(praiseTaskBean, taskName, listener);
        }
        return view;
    }

    public PraiseTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPraiseCommentItemViews = new ArrayList<>();
    }

    public PraiseTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPraiseCommentItemViews = new ArrayList<>();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PraiseTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPraiseCommentItemViews = new ArrayList<>();
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        closeView = findViewById(R.id.close_view);
        titleView = findViewById(R.id.title_tv);
        praiseView = findViewById(R.id.praise_tv);
        praiseCommentLayout = findViewById(R.id.praise_comment_ll);
        closeView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
    }

    public void setDatas(PraiseTaskBean praiseTaskBean, String taskName, OnPraiseListener listener){
        mTaskName = taskName;
        mPraiseTaskBean = praiseTaskBean;
        mOnPraiseListener = listener;
        updateView();
    }

    public void updateView(){
        // With no bean or no comments, the view is only disabled; its children keep whatever the
        // layout gave them.
        if(mPraiseTaskBean == null || mPraiseTaskBean.getComments() == null || mPraiseTaskBean.getComments().isEmpty()){
            setEnabled(false);
        }else{
            // A non-empty task name replaces the bean's title with the fixed rate string.
            if(TextUtils.isEmpty(mTaskName)) {
                titleView.setText(mPraiseTaskBean.getTitle());
            }else{
                titleView.setText(getContext().getString(R.string.rate));
            }
            closeView.setVisibility(mPraiseTaskBean.isShowCloseBtn() ? VISIBLE : GONE);
            praiseView.setText(mPraiseTaskBean.getBtnTitle());
            // Clearing both the layout and the list keeps them in step when updateView runs again,
            // so old rows neither stay on screen nor receive selection changes.
            praiseCommentLayout.removeAllViews();
            mPraiseCommentItemViews.clear();
            for(String comment : mPraiseTaskBean.getComments()){
                PraiseCommentItemView praiseCommentItemView = PraiseCommentItemView.getInstance(getContext(), comment);
                // empty comments produce no item view
                if(praiseCommentItemView == null){
                    continue;
                }
                praiseCommentItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every row is deselected before the clicked one is selected, so at most
                        // one row shows its check mark at a time.
                        if(mPraiseCommentItemViews != null && !mPraiseCommentItemViews.isEmpty()){
                            for(PraiseCommentItemView itemView : mPraiseCommentItemViews){
                                itemView.setSelected(false);
                            }
                            commentItemSelected((PraiseCommentItemView) view);
                        }
                    }
                });
                mPraiseCommentItemViews.add(praiseCommentItemView);
                praiseCommentLayout.addView(praiseCommentItemView);
            }
            // The first row is selected automatically, which also copies its text. If every
            // comment was empty, no row exists and selectedComment keeps its previous value.
            if(!mPraiseCommentItemViews.isEmpty()){
                commentItemSelected(mPraiseCommentItemViews.get(0));
            }
        }
    }

    private void commentItemSelected(PraiseCommentItemView view){
        view.setSelected(true);
        selectedComment = view.getCommentDesc();
        // The toast appears only when the clipboard copy reports success. While the view is
        // hidden, the toast is deferred through showToast.
        if(CtxUtil.copyTextClipboard(getContext(), getContext().getString(R.string.rate), selectedComment)){
            if(getVisibility() == VISIBLE){
                Toast.makeText(getContext(), R.string.comment_copied, Toast.LENGTH_SHORT).show();
            }else{
                showToast = true;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Resetting the flag first makes the deferred toast appear at most once for each pending
        // copy.
        if(showToast && visibility == VISIBLE){
            showToast = false;
            Toast.makeText(getContext(), R.string.comment_copied, Toast.LENGTH_SHORT).show();
        }
    }

    private void onPraiseClick(View view){
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));
        // resolveActivity checks that some app handles the market link before anything is started.
        if (goToMarket.resolveActivity(getContext().getPackageManager()) != null) {
            // First tries an explicit store activity built from a copy of the same intent. Any
            // exception from that start falls back to the generic market intent, which lets the
            // system choose the handler.
            Intent googleIntent = new Intent(goToMarket);
            googleIntent.setClassName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
            boolean googleSuc = true;
            try {
                getContext().startActivity(googleIntent);
            } catch (Exception e1) {
                googleSuc = false;
            }
            if(!googleSuc){
                getContext().startActivity(goToMarket);
            }
            // Success is reported once a store activity has been started, together with the
            // comment currently selected.
            if(mOnPraiseListener != null){
                mOnPraiseListener.onPraiseSuccess(selectedComment);
            }
        }else{
            // With no handler, the user is told, the listener gets an error, and the prompt closes
            // through the close listener without the cancel callback.
            Toast.makeText(getContext(), R.string.no_market, Toast.LENGTH_SHORT).show();
            if(mOnPraiseListener != null){
                mOnPraiseListener.onPraiseError(new Throwable("rate error, no market"));
            }
            onCloseClick(view);
        }
    }

    private void onCloseClick(View view){
        if(mOnCloseClickListener != null){
            mOnCloseClickListener.onCloseClick(view);
        }
    }

    private void onCancelClick(View view){
        if(mOnCloseClickListener != null){
            mOnCloseClickListener.onCancelClick(view);
        }
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.praise_tv){
            onPraiseClick(view);
        }else if(view.getId() == R.id.close_view){
            // A close-button click reports cancel first, then close.
            onCancelClick(view);
            onCloseClick(view);
        }
    }
}
