/*
 * Feeds a ListView with one row per DriverInfo, showing the driver's name with username, age,
 * years of driving, distance in km and a round photo, plus a button whose click goes to an
 * OrderTurnListener with that driver's id. Rows are recycled through a ViewHolder stored as the
 * view's tag. Photos are fetched through a Volley ImageLoader backed by a BitmapCache. The caller
 * fills the list with setDriverInfos or addDriverInfos and must then call notifyDataSetChanged
 * itself, because neither method does.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.BitmapCache;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ScreenUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.Utils;

import java.util.LinkedList;
import java.util.List;

public class OrderTurnAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before any data is set.
     */
    private List<DriverInfo> driverInfos = new LinkedList<>();
    private OrderTurnListener listener;
    private ImageLoader imageLoader;
    /**
     * Photo size limit in pixels, 50 dp converted for the screen. It is passed as both the max
     * width and the max height of each image request, so Volley decodes the photo down to fit.
     */
    private int pix;

    public OrderTurnAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        pix = ScreenUtil.dip2px(context, 50);
        // All adapters share the app's Volley request queue.
        RequestQueue queue = DriverApp.getInstance().getRequestQueue();
        imageLoader = new ImageLoader(queue, new BitmapCache());
    }

    public void setListener(OrderTurnListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here. A
     * null argument keeps the current list object and empties it instead, which also empties a
     * list handed in by an earlier call.
     */
    public void setDriverInfos(List<DriverInfo> driverInfos) {
        if (driverInfos == null) {
            this.driverInfos.clear();
        } else {
            this.driverInfos = driverInfos;
        }
    }

    /**
     * Appends to whatever list is currently held. A null argument makes addAll throw
     * NullPointerException.
     */
    public void addDriverInfos(List<DriverInfo> driverInfos) {
        this.driverInfos.addAll(driverInfos);
    }

    @Override
    public int getCount() {
        return driverInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return driverInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a driver when the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params on the XML root are not applied; the
            // InflateParams suppression above covers this.
            convertView = inflater.inflate(R.layout.order_turn_item, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.turn_driver_photo);
            holder.name = (TextView) convertView.findViewById(R.id.turn_driver_name);
            holder.age = (TextView) convertView.findViewById(R.id.turn_driver_age);
            holder.driving = (TextView) convertView.findViewById(R.id.turn_driver_driving);
            holder.distance = (TextView) convertView.findViewById(R.id.turn_driver_distance);
            holder.button = (Button) convertView.findViewById(R.id.turn_order_sure);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DriverInfo driverInfo = driverInfos.get(position);
        // username is appended as is, so a null value shows as the text null inside the brackets.
        holder.name.setText(StringUtils.trimToEmpty(driverInfo.realname)
                + "(" + driverInfo.username + ")");
        holder.age.setText("年龄:" + StringUtils.trimToEmpty(driverInfo.age));
        holder.driving.setText("驾龄:" + StringUtils.trimToEmpty(driverInfo.jialing));
        holder.distance.setText("距离" + StringUtils.trimToEmpty(driverInfo.distance) + "KM");
        // A recycled row drops the photo request of the driver it showed before, so a late
        // answer cannot replace this driver's photo.
        if (holder.photoRequest != null) {
            holder.photoRequest.cancelRequest();
        }
        if (StringUtils.isBlank(driverInfo.photo)) {
            holder.photo.setImageResource(R.drawable.photo_of_customer);
        } else {
            String url = App.me().getServer() + "/upload/driver/" + driverInfo.photo;
            // The returned container is kept in the holder so the next bind of this row can cancel
            // it.
            holder.photoRequest = imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    holder.photo.setImageResource(R.drawable.photo_of_customer);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap btp = response.getBitmap();
                    if (btp != null) {
                        btp = Utils.toRoundBitmap(btp);
                        holder.photo.setImageBitmap(btp);
                    } else {
                        holder.photo.setImageResource(R.drawable.photo_of_customer);
                    }
                }
            },pix,pix);
        }
        // A new listener is set on every bind so that a click reports the driver now shown in this
        // row, not one from an earlier use of the view. listener is read at click time, so
        // setListener may be called after rows are bound.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doTurn(v, driverInfo.id);
                }
            }
        });

        return convertView;
    }

    static final class ViewHolder {
        ImageView photo;
        TextView name;
        TextView age;
        TextView driving;
        TextView distance;
        Button button;
        /**
         * Image request for the driver this row last showed; it is kept across rebinds so it can
         * be cancelled.
         */
        ImageLoader.ImageContainer photoRequest;
    }

    public interface OrderTurnListener {
        /**
         * Receives the clicked button and the id of that row's driver.
         */
        public void doTurn(View view, Long driverId);
    }
}
