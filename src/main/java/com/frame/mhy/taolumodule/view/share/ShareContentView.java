/*
 * Lays out share targets from a ShareBean as a grid of ShareItemView tiles. Platform names are
 * resolved to SocialPlatform values, each usable one becomes an equally weighted tile, and rows
 * are filled left to right with at most MAX_COLUMN tiles each. The close listener is handed to
 * every tile so that a share tap can close the panel. The close button forwards cancel, then
 * close, to the same listener.
 */
package com.frame.mhy.taolumodule.view.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.model.bean.ShareBean;
import com.frame.mhy.taolumodule.task.OnShareListener;
import com.frame.mhy.taolumodule.util.PlatFormUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShareContentView extends RelativeLayout implements View.OnClickListener{
    private static final String tag = ShareContentView.class.getSimpleName();
    private LinearLayout contentView;
    private TextView titleView;
    private View closeView;

    private OnShareListener mOnShareListener;
    private ShareBean mShareBean;

    private List<ShareItemView> mShareItemViews = new ArrayList<ShareItemView>();
    private OnCloseClickListener mOnCloseClickListener;
    /**
     * Upper bound on tiles per row; the actual column count is chosen to spread the tiles evenly
     * across the rows this bound implies.
     */
    private static int MAX_COLUMN = 5;

    /**
     * Unlike the praise factory, this never returns null; a null bean gives a disabled view.
     */
    public static ShareContentView getInstance(Context context, ShareBean bean, OnShareListener listener){
        ShareContentView view = (ShareContentView) LayoutInflater.from(context).inflate(R.layout.share_content_view, null);
        view.setDatas(bean, listener);
        return view;
    }

    public ShareContentView(Context context) {
        super(context);

    }

    public ShareContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ShareContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Tiles that already exist get the new listener too, and updateView passes it to tiles built
     * later, so this call can come before or after setDatas.
     */
    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
        if(mShareItemViews != null){
            for(ShareItemView itemView : mShareItemViews){
                itemView.setOnCloseClickListener(onCloseClickListener);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        titleView = findViewById(R.id.title_tv);
        closeView = findViewById(R.id.close_view);
        contentView = findViewById(R.id.share_content_ll);
        closeView.setOnClickListener(this);
    }

    public void setDatas(ShareBean bean, OnShareListener listener){
        mShareBean = bean;
        mOnShareListener = listener;
        updateView();
    }

    private void updateView(){
        if(mShareBean == null){
            setEnabled(false);
        }else{
            contentView.removeAllViews();
            mShareItemViews.clear();
            titleView.setText(mShareBean.getTitle());
            closeView.setVisibility(mShareBean.isShowCloseBtn() ? VISIBLE : GONE);
            // Rows are ceil(count / MAX_COLUMN) and columns are ceil(count / rows), which balances
            // the tiles: 7 platforms give 2 rows of 4 columns (4 + 3), 5 give 1 row of 5, and 6
            // give 2 rows of 3. With 0 platforms, rows is 0, the float division 0/0 is NaN and
            // casts to 0 columns, and the loop adds nothing.
            int count = mShareBean.getPlatforms().size();
            int row = (int) Math.ceil(count * 1.0f / MAX_COLUMN);
            int column = (int) Math.ceil(count * 1.0f / row);
            int index = 0;
            for(int r = 0; r < row && index < mShareBean.getPlatforms().size(); r++){
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                int c = 0;
                while(c < column && index < mShareBean.getPlatforms().size()){
                    PlatFormUtil.SocialPlatform platform = PlatFormUtil.SocialPlatform.getPlatByName(mShareBean.getPlatforms().get(index++));
                    ShareItemView itemView = ShareItemView.getInstance(getContext(), platform, mShareBean.getShareText(), mOnShareListener);
                    // A platform that does not resolve, or that yields a disabled tile, is skipped
                    // without advancing c, so the next platform fills its slot. The grid shape
                    // stays based on the full list size.
                    if(itemView == null || !itemView.isEnabled()){
                        count = mShareBean.getPlatforms().size();
                        row = (int) Math.ceil(count * 1.0f / MAX_COLUMN);
                        column = (int) Math.ceil(count * 1.0f / row);
                        continue;
                    }
                    if(mOnCloseClickListener != null){
                        itemView.setOnCloseClickListener(mOnCloseClickListener);
                    }
                    // A width of 0 with weight 1 gives every tile in a row an equal share of the
                    // width.
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                    linearLayout.addView(itemView);
                    mShareItemViews.add(itemView);
                    c++;
                }
                // A partly filled row is padded with empty weighted views so its tiles keep the
                // same width as tiles in full rows; with 7 platforms, the second row gets one
                // spacer.
                if(c > 0 && c < column){
                    while(c < column){
                        View view = new View(getContext());
                        view.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1f));
                        linearLayout.addView(view);
                        c++;
                    }
                }
                // Rows left with no tiles, because all their platforms were skipped, are not
                // added.
                if(linearLayout != null && linearLayout.getChildCount() > 0){
                    contentView.addView(linearLayout);
                }
            }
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
        if(view.getId() == R.id.close_view){
            onCancelClick(view);
            onCloseClick(view);
        }
    }
}
