/*
 * Backs a ListView of orders with one row each: the order number, the real cash amount in yuan,
 * the server time and the start place. Rows are recycled through a ViewHolder stored as the view
 * tag. setOrders swaps in the caller's list without notifying, so the caller has to call
 * notifyDataSetChanged afterwards.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.NumberUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;

import java.util.LinkedList;
import java.util.List;

public class StatistcsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Empty until setOrders runs. The list given there must not be null, because getCount calls
     * size on it.
     */
    private List<OrderInfo> orders = new LinkedList<>();

    public StatistcsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOrders(List<OrderInfo> orders){
        // Stores the caller's list itself, so later edits to it are seen on the next redraw.
        this.orders = orders;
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
        // The position doubles as the id, so ids are not tied to a particular order.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            // Inflated with a null parent, which the InflateParams suppression covers; layout
            // params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.statistics_item,null);
            viewHolder.id = (TextView)convertView.findViewById(R.id.work_id);
            viewHolder.gold = (TextView)convertView.findViewById(R.id.work_gold);
            viewHolder.time = (TextView)convertView.findViewById(R.id.statistics_item_time);
            viewHolder.add = (TextView)convertView.findViewById(R.id.statistics_item_add);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        OrderInfo order = orders.get(position);
        viewHolder.id.setText(StringUtils.trimToEmpty(order.orderNumber));
        viewHolder.gold.setText(NumberUtils.format(order.realCash)+"元");
        // The pattern keeps month, day, hour and minute and drops the year and the seconds.
        viewHolder.time.setText(TimeUtil.getTime("MM-dd HH:mm",order.serverTime));
        viewHolder.add.setText(StringUtils.trimToEmpty(order.fromPlace));
        return convertView;
    }

    static final class ViewHolder{
        TextView id;
        TextView gold;
        TextView phone;
        TextView time;
        TextView add;
    }
}
