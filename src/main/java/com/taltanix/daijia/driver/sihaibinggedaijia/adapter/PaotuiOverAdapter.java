/*
 * Shows a RecyclerView list of OrderInfo rows using the row layout and holder class of
 * PaoTuiOrder2Adapter, with that holder's button, title and divider line hidden. Each row shows
 * the order number, the start and end places when present, the car type name, the amount in yuan
 * and the end time.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PaotuiOverAdapter extends RecyclerView.Adapter<PaoTuiOrder2Adapter.ViewHolder> {

    private Context context;
    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    private List<OrderInfo> orders;

    public PaotuiOverAdapter(Context context) {
        this.context = context;
        orders = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference and redraws all rows.
     */
    public void setOrders(List<OrderInfo> orders){
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public PaoTuiOrder2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_2_paotui_order, parent, false);
        return new PaoTuiOrder2Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PaoTuiOrder2Adapter.ViewHolder holder, int position) {
        OrderInfo orderInfo = orders.get(position);
        // Every optional view has its visibility set on each bind because holders are reused. For
        // example, a row whose order had no start place hides orderStartPlace; when that holder
        // later binds an order with a start place, the VISIBLE branch shows it again.
        holder.btn_con.setVisibility(View.GONE);
        holder.title.setVisibility(View.GONE);
        holder.orderNo.setText("单号："+orderInfo.orderNumber);
        if (StringUtils.isNotBlank(orderInfo.fromPlace)) {
            holder.orderStartPlace.setVisibility(View.VISIBLE);
            holder.orderStartPlace.setText("起点：" + orderInfo.fromPlace);
        } else {
            holder.orderStartPlace.setVisibility(View.GONE);
        }
        holder.orderType.setText(orderInfo.carTypeName);
        if (StringUtils.isNotBlank(orderInfo.toPlace)) {
            holder.orderEndPlace.setVisibility(View.VISIBLE);
            holder.orderEndPlace.setText("终点：" + orderInfo.toPlace);
        } else {
            holder.orderEndPlace.setVisibility(View.GONE);
        }
        // Plain concatenation, so a null shouldCash shows as null元.
        holder.txt_order_cost.setText(orderInfo.shouldCash + "元");
        holder.orderTimeDis.setVisibility(View.VISIBLE);
        holder.orderTimeDis.setText("结束时间：" + orderInfo.ptEndTimeStr);
        // Set on every bind so the end time always uses thin_black, whatever colour a reused
        // holder had before.
        holder.orderTimeDis.setTextColor(context.getResources().getColor(R.color.thin_black));
        holder.line.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

}
