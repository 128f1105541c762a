/*
 * Lists RoadLineResult routes, with each row showing the address of the route's first and last
 * waypoint. A tap on a row opens BookingWorkCar with the route id and closes the current activity.
 * setList replaces the list and redraws it. Row views are kept in this adapter's own inner
 * ViewHolder.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.RoadLineResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.WayPointResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.BookingWorkCar;

import java.util.LinkedList;
import java.util.List;

public class WorkLineAdapter extends BaseAdapter {

    private Context context;
    private List<RoadLineResult> lineInfoList;
    private LayoutInflater inflater;
    /**
     * This activity is closed after BookingWorkCar is started; context is the one used to start
     * it.
     */
    Activity activity;

    public WorkLineAdapter(Context context, Activity activity) {
        lineInfoList = new LinkedList<>();
        inflater =  LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
    }

    /**
     * The list must not be null, because getCount calls size on it. It is kept by reference.
     */
    public void setList(List<RoadLineResult> lineInfoList){
        this.lineInfoList = lineInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lineInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return lineInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_work_line,null);
            holder = new ViewHolder();
            holder.txtStart = (TextView) convertView.findViewById(R.id.start_addr);
            holder.txtEnd   = (TextView) convertView.findViewById(R.id.end_addr);
            convertView.setTag(holder);
        }
        // Read back from the tag for both new and recycled views; a newly inflated view has just
        // had its holder set.
        holder = (ViewHolder) convertView.getTag();
        final RoadLineResult info = lineInfoList.get(position);
        if(info != null){
            // the first waypoint is the start, the last one the end
            for (WayPointResult way:info.waypoints) {
                if(way != null){
                    if(way.sequence == 0){
                        holder.txtStart.setText(way.address);
                    }
                    if(way.sequence == info.waypoints.size()-1){
                        holder.txtEnd.setText(way.address);
                    }
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(info != null){
                        Long roadId = info.id;
                        // roadId is a Long object, so it is stored as a Serializable extra under
                        // the key roadId.
                        Intent intent = new Intent(context,BookingWorkCar.class);
                        intent.putExtra("roadId",roadId);
                        context.startActivity(intent);
                        // Finishing the current activity removes it from the back stack, so
                        // pressing back from the booking screen does not return to this list.
                        activity.finish();
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Inner class that, inside this adapter, shadows the package-level ViewHolder of the same
     * name.
     */
    final class ViewHolder{
        public TextView txtStart;
        public TextView txtEnd;
    }
}
