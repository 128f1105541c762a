/*
 * List adapter for new orders, held as OrderInfo objects. Each row shows the order number, time,
 * pickup place and type. Accept and refuse pass the order id to a listener set from outside. A
 * third button opens OrderTurnActivity for that order.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderTurnActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 新工单列表：每行可接单或拒绝
 */
public class OrderNewListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * It starts empty, so the list shows no rows before setOrders; setOrders keeps the caller's
     * list itself, which must not be null.
     */
    private List<OrderInfo> orders = new LinkedList<>();
    private OrderNewListener listener;

    public OrderNewListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OrderNewListener listener) {
        this.listener = listener;
    }

    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_new_item, parent, false);
        }
        // Final so that each click handler acts on the order this row shows now, even after the
        // view is recycled.
        final OrderInfo orderInfo = orders.get(position);
        ((TextView) convertView.findViewById(R.id.new_item_number)).setText("工单号：" + StringUtils.trimToEmpty(orderInfo.orderNumber));
        ((TextView) convertView.findViewById(R.id.new_item_time)).setText("预约时间：" + TimeUtil.getTime("yyyy-MM-dd HH:mm", orderInfo.serverTime));
        ((TextView) convertView.findViewById(R.id.new_item_address)).setText("预约地址：" + StringUtils.trimToEmpty(orderInfo.fromPlace));
        ((TextView) convertView.findViewById(R.id.new_item_type)).setText("订单类型：" + StringUtils.trimToEmpty(orderInfo.orderType));
        convertView.findViewById(R.id.new_item_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, accept and refuse clicks do nothing.
                if (listener != null) {
                    listener.doAccept(orderInfo.id);
                }
            }
        });
        convertView.findViewById(R.id.new_item_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doRefuse(orderInfo.id);
                }
            }
        });
        convertView.findViewById(R.id.new_item_turn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), OrderTurnActivity.class);
                // The extra key is "orderID", spelt with that case; the id is the one captured for
                // this row.
                intent.putExtra("orderID", orderInfo.id);
                v.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * It is implemented by the screen that owns the list; both callbacks get the id of the clicked
     * row's order.
     */
    public interface OrderNewListener {
        void doAccept(Long orderId);

        void doRefuse(Long orderId);
    }
}
