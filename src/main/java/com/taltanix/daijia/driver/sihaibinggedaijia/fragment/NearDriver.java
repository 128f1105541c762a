/*
 * Builds a statistics view from the current driver's finished orders. The orders are read once in
 * onCreateView, so orders finished later appear only when the view is recreated. The same list
 * feeds the count, the money total and the adapter.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.StatistcsAdapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.NumberUtils;

import java.util.List;

/**
 * 统计：已完成的订单、单数和金额合计
 */
public class NearDriver extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.near_driver, container, false);
        List<OrderInfo> orders = OrderInfo.queryFinishTask(DriverApp.getInstance().getDriverId());
        // A plain double sum of realCash: orders of 12.5 and 30 give 42.5, which is passed to
        // NumberUtils.format. An empty list shows 共0单 and a formatted total of 0.
        double total = 0;
        for (OrderInfo order : orders) {
            total += order.realCash;
        }
        ((TextView) view.findViewById(R.id.statistics_count)).setText("共" + orders.size() + "单");
        ((TextView) view.findViewById(R.id.statistics_total)).setText("合计" + NumberUtils.format(total) + "元");
        StatistcsAdapter adapter = new StatistcsAdapter(getActivity());
        adapter.setOrders(orders);
        ((ListView) view.findViewById(R.id.statistics_list)).setAdapter(adapter);
        return view;
    }
}
