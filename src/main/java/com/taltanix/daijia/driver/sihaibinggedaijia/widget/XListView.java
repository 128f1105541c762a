/*
 * Extends ListView with a TextView header that grows as the user pulls down at the top of the
 * list, and a footer that calls onLoadMore when tapped. onTouchEvent measures the pull from lastY
 * at half the finger distance. On release it calls refresh() if the pull reached REFRESH_HEIGHT,
 * and otherwise collapses the header with stopRefresh(). While refreshing is true, pulls are
 * ignored until the caller ends the refresh with stopRefresh(). Every touch is still passed on to
 * ListView for normal scrolling.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：头部下拉松开或调用 refresh() 时回调 onRefresh()，stopRefresh() 结束刷新；
 * 加载更多的底部只在 setPullLoadEnable(true) 之后显示。
 */
public class XListView extends ListView {

    private static final int REFRESH_HEIGHT = 120; // 松开即刷新的下拉高度（像素）

    private TextView headerView;
    private TextView footerView;
    private IXListViewListener listener;
    private boolean refreshing = false;
    /**
     * A value of -1 means no ACTION_DOWN has been seen for the current gesture; moves and releases
     * leave the header alone while it is negative.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // Height 0 hides the header until a pull gives it height.
        headerView.setHeight(0);
        // Added as not selectable. The header takes list position 0, which is why a first visible
        // position of 0 means the list is at its top.
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("查看更多");
        footerView.setPadding(0, 30, 0, 30);
        // Hidden by default; setPullLoadEnable(true) shows it.
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
        addFooterView(footerView, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void refresh() {
        refreshing = true;
        headerView.setHeight(REFRESH_HEIGHT);
        headerView.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setHeight(0);
        headerView.setText("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger distance is halved, so a 300 px drag gives a 150 px header, past the
                // 120 px threshold.
                float pulled = (ev.getRawY() - lastY) / 2;
                // Pulls only count when no refresh is running, a gesture has started, the movement
                // is downward and the list is at its top.
                if (!refreshing && lastY >= 0 && pulled > 0 && getFirstVisiblePosition() == 0) {
                    headerView.setHeight((int) pulled);
                    headerView.setText(pulled >= REFRESH_HEIGHT ? "松开刷新" : "下拉刷新");
                }
                break;
            default:
                // Every other action, including up and cancel, ends the gesture, and a cancel is
                // judged by the same distance as an up.
                if (!refreshing && lastY >= 0) {
                    if ((ev.getRawY() - lastY) / 2 >= REFRESH_HEIGHT && getFirstVisiblePosition() == 0) {
                        refresh();
                    } else {
                        stopRefresh();
                    }
                }
                // Reset so that a move arriving without a new ACTION_DOWN cannot grow the header.
                lastY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
