/*
 * Builds a follow-task panel made of a title, an optional close control and a grid of
 * FollowItemView tiles, one per usable platform in the bean. setDatas stores the bean and follow
 * listener and lays out the grid. Unusable platforms are dropped by checking each tile's enabled
 * state. The tiles are kept in mFollowItemViews so that a close listener set afterwards, as
 * happens after getInstance, reaches every tile. The close control reports cancel, then close.
 */
package com.frame.mhy.taolumodule.view.follow;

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
import com.frame.mhy.taolumodule.model.bean.task.FollowTaskBean;
import com.frame.mhy.taolumodule.task.OnFollowListener;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;

import java.util.ArrayList;
import java.util.List;

public class FollowTaskView extends RelativeLayout implements View.OnClickListener {

    private static final String tag = FollowTaskView.class.getSimpleName();

    /**
     * Upper limit on tiles per row; the actual column count is derived from the platform count.
     */
    private static int MAX_COLUMN = 5;

    private TextView titleView;
    private View closeView;
    private LinearLayout contentView;
    private FollowTaskBean mFollowTaskBean;
    private OnCloseClickListener mOnCloseClickListener;
    private OnFollowListener mOnFollowListener;

    /**
     * Holds every tile added to the grid, so setOnCloseClickListener can forward the listener to
     * tiles built before it was set.
     */
    private List<FollowItemView> mFollowItemViews = new ArrayList<>();

    public static FollowTaskView getInstance(Context context, FollowTaskBean followTaskBean,
                                             OnFollowListener onFollowListener) {
        FollowTaskView followTaskView = null;
        if (followTaskBean != null) {
            followTaskView = (FollowTaskView) LayoutInflater.from(context).inflate(R.layout.follow_task_view, null);
            followTaskView.setDatas(followTaskBean, onFollowListener);
        }
        return followTaskView;
    }

    public FollowTaskView(Context context) {
        super(context);
    }

    public FollowTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FollowTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
        if (mFollowItemViews != null) {
            for (FollowItemView view : mFollowItemViews) {
                view.setOnCloseClickListener(onCloseClickListener);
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
        contentView = findViewById(R.id.follow_content_ll);
        closeView = findViewById(R.id.close_view);
        closeView.setOnClickListener(this);
    }


    public void setDatas(FollowTaskBean followTaskBean,
                         OnFollowListener onFollowListener) {
        mFollowTaskBean = followTaskBean;
        mOnFollowListener = onFollowListener;
        updateView();
    }

    private void updateView() {
        // A null or empty platform list disables the panel and builds no rows.
        if (mFollowTaskBean == null || mFollowTaskBean.getPlatforms() == null
                || mFollowTaskBean.getPlatforms().isEmpty()) {
            setEnabled(false);
        } else {
            titleView.setText(mFollowTaskBean.getTitle());
            closeView.setVisibility(mFollowTaskBean.isShowCloseBtn() ? VISIBLE : GONE);

            int count = mFollowTaskBean.getPlatforms().size();
            // Rows come from the cap, and columns are then spread evenly. For example, 7 platforms
            // give row = ceil(7/5) = 2 and column = ceil(7/2) = 4, so the rows hold 4 and 3 rather
            // than 5 and 2. 12 platforms give 3 rows of 4. Since row * column is at least count,
            // every usable platform gets a slot.
            int row = (int) Math.ceil(1.0f * count / MAX_COLUMN);
            int column = (int) Math.ceil(1.0f * count / row);
            int showCount = 0;
            for (int i = 0; i < row; i++) {
                // Once the list is used up, no further rows are created.
                if (showCount < mFollowTaskBean.getPlatforms().size()) {
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    int showInRow = 0;
                    // unusable platforms are skipped without taking a slot in the row
                    while (showInRow < column && showCount < mFollowTaskBean.getPlatforms().size()) {
                        FollowTaskBean.PlatformIdBean platformIdBean =
                                mFollowTaskBean.getPlatforms().get(showCount++);
                        FollowItemView followItemView = FollowItemView.getInstance(getContext(),
                                platformIdBean, mOnFollowListener);
                        if (followItemView == null || !followItemView.isEnabled()) {
                            count = mFollowTaskBean.getPlatforms().size();
                            row = (int) Math.ceil(1.0f * count / MAX_COLUMN);
                            column = (int) Math.ceil(1.0f * count / row);
                        } else {
                            // When the panel is built through getInstance, this listener is still
                            // null here because setDatas runs first. The tile then gets the
                            // listener through mFollowItemViews instead.
                            if (mOnCloseClickListener != null) {
                                followItemView.setOnCloseClickListener(mOnCloseClickListener);
                            }
                            // Width 0 with weight 1 gives every tile in a row an equal share.
                            followItemView.setLayoutParams(new LinearLayout.LayoutParams(0,
                                    LayoutParams.WRAP_CONTENT, 1));
                            linearLayout.addView(followItemView);
                            mFollowItemViews.add(followItemView);

                            showInRow += 1;
                        }
                    }
                    // A short row is padded with empty zero-size, weight-1 views up to column, so
                    // its tiles keep the width of tiles in full rows. With 7 platforms, the second
                    // row gets one spacer and each tile is a quarter wide.
                    if (showInRow > 0 && showInRow < column) {
                        for (int j = showInRow; j < column; j++) {
                            View view = new View(getContext());
                            view.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
                            linearLayout.addView(view);
                        }
                    }

                    // A row whose platforms were all dropped has no children and is not added.
                    if (linearLayout != null && linearLayout.getChildCount() > 0) {
                        contentView.addView(linearLayout);
                    }

                }
            }

        }
    }


    private void onCloseClick(View view) {
        if (mOnCloseClickListener != null) {
            mOnCloseClickListener.onCloseClick(view);
        }
    }

    private void onCancelClick(View view) {
        if (mOnCloseClickListener != null) {
            mOnCloseClickListener.onCancelClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_view) {
            // Cancel is reported before close, in the same order as DownloadTaskView.
            onCancelClick(view);
            onCloseClick(view);
        }
    }
}
