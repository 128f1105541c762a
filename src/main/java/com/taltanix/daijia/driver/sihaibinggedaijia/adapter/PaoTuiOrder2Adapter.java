/*
 * Shows errand orders as RecyclerView rows, one row per OrderInfo in the list, using the
 * item_2_paotui_order layout. setOrders replaces the list and redraws every row. onBindViewHolder
 * picks a status label and fills in the order number, type, places, cost and time plus distance.
 * It also sets a click handler that passes the activity and the order id to
 * UIHelper.redirectToAccept. ViewHolder finds each view once per inflated row, so binding only
 * sets text and visibility.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的和执行中的跑腿订单，点击一行打开该订单
 */
public class PaoTuiOrder2Adapter extends RecyclerView.Adapter<PaoTuiOrder2Adapter.ViewHolder> {

    /**
     * Used only by the row click handler, which needs an Activity to redirect from.
     */
    private Activity activity;
    /**
     * Starts empty so getItemCount returns 0 before setOrders is first called.
     */
    private List<OrderInfo> orders = new ArrayList<>();

    public PaoTuiOrder2Adapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself rather than a copy. The list must not be null, because
     * getItemCount calls size() on it.
     */
    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_2_paotui_order, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OrderInfo orderInfo = orders.get(position);
        // status 1 takes priority over subStatus: status 1 with subStatus 2 still shows 新订单.
        // Otherwise subStatus 2 or 5 picks its label, and any other value falls through to 执行中.
        if (orderInfo.status == 1) {
            holder.title.setText("新订单");
        } else if (orderInfo.subStatus == 2) {
            holder.title.setText("已接单");
        } else if (orderInfo.subStatus == 5) {
            holder.title.setText("等待..");
        } else {
            holder.title.setText("执行中");
        }
        holder.orderNo.setText("单号：" + orderInfo.orderNumber);
        holder.orderType.setText(orderInfo.carTypeName);
        holder.orderStartPlace.setText("起点：" + orderInfo.fromPlace);
        // Both branches set visibility because holders are reused. Without the VISIBLE branch, a
        // row recycled from an order with no end place would stay hidden.
        if (StringUtils.isNotBlank(orderInfo.toPlace)) {
            holder.orderEndPlace.setVisibility(View.VISIBLE);
            holder.orderEndPlace.setText("终点：" + orderInfo.toPlace);
        } else {
            holder.orderEndPlace.setVisibility(View.GONE);
        }
        holder.txt_order_cost.setText(orderInfo.shouldCash + "元");
        // The result is the formatted serverTime, then two spaces and distanceStr when that is not
        // blank. Otherwise it is the time alone.
        String timeDis = Utils.DateFormatUtils.format(orderInfo.serverTime, "yyyy-MM-dd HH:mm");
        if (StringUtils.isNotBlank(orderInfo.distanceStr)) {
            timeDis = timeDis + "  " + orderInfo.distanceStr;
        }
        holder.orderTimeDis.setText(timeDis);
        // The listener is replaced on every bind. It captures the final orderInfo, so a tap opens
        // the order bound to this row at that moment, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.redirectToAccept(activity, orderInfo.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View btn_con;
        public TextView title;
        public TextView orderNo;
        public TextView orderStartPlace;
        public TextView orderType;
        public TextView orderEndPlace;
        public TextView txt_order_cost;
        public TextView orderTimeDis;
        public View line;

        /**
         * The lookups run once per inflated row, not per bind. The casts require these ids to be
         * TextViews in the layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            btn_con = itemView.findViewById(R.id.btn_con);
            title = (TextView) itemView.findViewById(R.id.title);
            orderNo = (TextView) itemView.findViewById(R.id.orderNo);
            orderStartPlace = (TextView) itemView.findViewById(R.id.orderStartPlace);
            orderType = (TextView) itemView.findViewById(R.id.orderType);
            orderEndPlace = (TextView) itemView.findViewById(R.id.orderEndPlace);
            txt_order_cost = (TextView) itemView.findViewById(R.id.txt_order_cost);
            orderTimeDis = (TextView) itemView.findViewById(R.id.orderTimeDis);
            line = itemView.findViewById(R.id.line);
        }
    }
}
