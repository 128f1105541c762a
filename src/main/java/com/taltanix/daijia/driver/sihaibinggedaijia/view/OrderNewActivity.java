/*
 * Shows incoming orders in a pull-to-refresh list whose refresh and item actions are handled by
 * OrderNewListPresenter, wired in as both the list listener and the adapter listener. The list
 * reloads on every resume and whenever the refresh button is tapped; loading more is turned off.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.os.Bundle;
import android.view.View;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.OrderNewListAdapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.OrderNewListPresenter;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.XListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 接单
 */
public class OrderNewActivity extends BaseActivity {

    private XListView listView;

    public OrderNewListAdapter adapter;
    private OrderNewListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_new_activity);
        adapter = new OrderNewListAdapter(this);
        listView = (XListView) findViewById(R.id.new_work_list);
        listView.setAdapter(adapter);
        // Only pull-to-refresh is used, so the whole list is loaded in one request.
        listView.setPullLoadEnable(false);
        presenter = new OrderNewListPresenter(this, listView);
        adapter.setListener(presenter);
        listView.setXListViewListener(presenter);
        findViewById(R.id.new_order_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listView.refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderNewActivity"); //统计页面
        MobclickAgent.onResume(this);//统计时长
        // Reloading on each resume shows orders that arrived while the screen was in the
        // background.
        listView.refresh();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("OrderNewActivity");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
