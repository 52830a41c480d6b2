/*
 * Extends ListView with a tap-to-load footer and a pull-to-refresh header that shows when the last
 * refresh happened. onTouchEvent tracks a downward pull that starts at the top and calls onRefresh
 * once it passes 60 dp and is released. Tapping the footer calls onLoadMore. The caller ends each
 * with stopRefresh or stopLoadMore, and until then repeat triggers are ignored. Both rows are
 * added in the constructor, so the header always sits at position 0.
 */
package com.melvilia.gamesdk.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.util.DensityUtils;
import com.melvilia.gamesdk.util.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、点击加载更多的ListView。刷新头是第0行，所以数据行的position从1开始
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView headerView;
    private final TextView footerView;
    private IXListViewListener listener;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean refreshing;
    /**
     * Set when a load starts and cleared only by stopLoadMore, so repeat footer taps do nothing in
     * between.
     */
    private boolean loading;
    /**
     * Raw Y of the finger at the start of a pull, or -1 when the pull did not start with the
     * header row visible.
     */
    private float downY = -1;
    /**
     * Prefixed to "refresh_time" to form the preferences key, so lists with different suffixes
     * keep separate times.
     */
    private String refreshSuffix = "";

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = newRow(context);
        footerView = newRow(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added as non-selectable header and footer rows, which shifts the data rows' positions by
        // one.
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        // Both features start off, so the header and footer are GONE until the caller enables
        // them.
        setPullRefreshEnable(false);
        setPullLoadEnable(false);
    }

    private TextView newRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10));
        return row;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * The key under which the time of the last refresh is kept, shown in the header.
     */
    public void setRefreshSuffix(String refreshSuffix) {
        this.refreshSuffix = refreshSuffix;
        showHeaderText("下拉刷新");
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        headerView.setVisibility(enable ? VISIBLE : GONE);
        showHeaderText("下拉刷新");
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        footerView.setText("查看更多");
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // A time is saved only when a refresh was actually running, stored under the suffix
            // plus "refresh_time" in the format MM-dd HH:mm.
            PrefsUtils.putString(getContext(), refreshSuffix + "refresh_time",
                    new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
        }
        showHeaderText("下拉刷新");
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    /**
     * 没有更多数据
     */
    public void setHintViewText() {
        footerView.setText("没有更多数据了");
    }

    private void showHeaderText(String state) {
        String time = PrefsUtils.getString(getContext(), refreshSuffix + "refresh_time", "");
        // With no saved time the header shows only the state text; otherwise the last update time
        // is appended after two spaces.
        headerView.setText(time.isEmpty() ? state : state + "  上次更新：" + time);
    }

    private void startLoadMore() {
        // Runs only if loading is enabled, no load is running and a listener is set.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footerView.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    /**
     * Pulling down past the header's height from the top of the list starts a refresh when the
     * finger is lifted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshEnable && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull is tracked only if the first visible row is the header; otherwise -1
                    // turns the move and up checks off.
                    downY = getFirstVisiblePosition() == 0 ? ev.getRawY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The threshold is 60 dp in pixels, for example 120 px at density 2.
                    if (downY >= 0 && ev.getRawY() - downY > DensityUtils.dp2px(60)) {
                        showHeaderText("松开刷新数据");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Without a listener a long pull does nothing. Once refreshing is set, pull
                    // tracking stays off until stopRefresh clears it.
                    if (downY >= 0 && ev.getRawY() - downY > DensityUtils.dp2px(60) && listener != null) {
                        refreshing = true;
                        showHeaderText("正在刷新...");
                        listener.onRefresh();
                    }
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        // The event always goes on to ListView, so normal scrolling and taps keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }
}
