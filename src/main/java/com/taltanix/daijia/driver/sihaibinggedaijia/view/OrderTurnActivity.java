/*
 * Shows the transfer screen for the current order: a header with the order number, booking time
 * and pickup address, and a pull-to-refresh list of transfer entries. One OrderTurnPresenter,
 * built with the list view and the intent's "isPower" flag, is both the adapter's row listener and
 * the list's refresh listener, so row actions and reloads all go through it. The list reloads on
 * every resume and when the refresh button is tapped.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.OrderTurnAdapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.OrderTurnPresenter;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.XListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 转单
 */
public class OrderTurnActivity extends OrderBaseActivity{

    private XListView listView;
    private OrderTurnPresenter presenter;
    public OrderTurnAdapter adapter;//转单的adapter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_turn);
        // Clears the app-wide order-execution flag on entry; PaoTuiOrderBaseActivity sets and
        // clears the same flag.
        mApp.setOrderExecute(false);

        listView = (XListView) findViewById(R.id.turn_order_list);
        // The presenter must exist before the adapter and list are wired, because both take it as
        // their listener.
        if (presenter == null) {
            boolean isPower = getIntent().getBooleanExtra("isPower",false);
            presenter = new OrderTurnPresenter(this, this, listView,isPower);
        }
        adapter = new OrderTurnAdapter(this);
        adapter.setListener(presenter);

        listView.setAdapter(adapter);

        listView.setXListViewListener(presenter);

        // Only pull-to-refresh is enabled; the list never asks for more pages.
        listView.setPullLoadEnable(false);

        findViewById(R.id.turn_order_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.refresh();
            }
        });


        // The booking time comes from orderInfo.serverTime, shown to the minute in "yyyy-MM-dd
        // HH:mm" form.
        String bookTime = TimeUtil.getTime("yyyy-MM-dd HH:mm",orderInfo.serverTime);
        ((TextView) findViewById(R.id.turn_order_number)).setText(StringUtils.trimToEmpty(orderInfo.orderNumber));
        ((TextView) findViewById(R.id.turn_order_time)).setText("预约时间："+bookTime);
        ((TextView) findViewById(R.id.turn_order_address)).setText("预约地址："+StringUtils.trimToEmpty(orderInfo.fromPlace));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderTurnActivity");
        MobclickAgent.onResume(this);
        // Refreshing in onResume reloads the list each time the driver comes back to this screen,
        // not only on first open.
        listView.refresh();
    }


    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("OrderTurnActivity");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
