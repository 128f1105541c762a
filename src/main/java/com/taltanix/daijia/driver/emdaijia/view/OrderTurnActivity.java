/*
 * Shows one order's header (order number, booking time taken from serverTime, start place) above
 * an XListView whose rows come from OrderTurnAdapter. A single OrderTurnPresenter handles both the
 * row callbacks and the list's pull-to-refresh. The list reloads on every resume and when the
 * refresh control is tapped, and loading more on pull-up is switched off.
 */
package com.taltanix.daijia.driver.emdaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.OrderTurnAdapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.OrderTurnPresenter;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.XListView;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderBaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 转单界面
 *
 */
public class OrderTurnActivity extends OrderBaseActivity {

    private XListView listView;
    public OrderTurnAdapter adapter;
    private OrderTurnPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_turn);

        mApp.setOrderExecute(false);

        listView = (XListView) findViewById(R.id.turn_order_list);
        // presenter is always null on a fresh onCreate, so this block runs once per instance. The
        // "isPower" extra is false when the launching intent leaves it out.
        if (presenter == null) {
            boolean isPower = getIntent().getBooleanExtra("isPower", false);
            presenter = new OrderTurnPresenter(this, this, listView, isPower);
        }
        adapter = new OrderTurnAdapter(this);
        // Both the adapter and the list report to the same presenter, so the two paths share its
        // state.
        adapter.setListener(presenter);
        listView.setAdapter(adapter);
        listView.setXListViewListener(presenter);
        listView.setPullLoadEnable(false);

        findViewById(R.id.turn_order_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.refresh();
            }
        });

        // orderInfo is not assigned in this class, so it has to be filled by the time onCreate
        // reaches this line.
        String bookTime = TimeUtil.getTime("yyyy-MM-dd HH:mm", orderInfo.serverTime);
        ((TextView) findViewById(R.id.turn_order_number)).setText(StringUtils.trimToEmpty(orderInfo.orderNumber));
        ((TextView) findViewById(R.id.turn_order_time)).setText("预约时间：" + bookTime);
        ((TextView) findViewById(R.id.turn_order_address)).setText("预约地址：" + StringUtils.trimToEmpty(orderInfo.fromPlace));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderTurnActivity");
        MobclickAgent.onResume(this);
        // This also covers the first load, because onResume always follows onCreate.
        listView.refresh();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("OrderTurnActivity");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
