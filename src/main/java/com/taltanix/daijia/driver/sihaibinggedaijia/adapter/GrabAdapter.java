/*
 * Adapter for the list of orders open for grabbing, backed by a Gson JsonArray. Each row shows the
 * order's fields and has a grab button. The button posts a grabOrder request whose parameters
 * carry a token from TokenUtils. On a zero result code the returned order is parsed by its type,
 * saved, given a status update (except type 3), and the accept screen is opened. A non-zero code,
 * bad order data or a network failure shows a toast.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 可抢订单：每行一个抢单按钮
 */
public class GrabAdapter extends BaseAdapter {

    private Activity activity;
    private JsonArray orders = new JsonArray();

    public GrabAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOrders(JsonArray orders) {
        // The array is held as given, not copied; it must not be null, because getCount calls size
        // on it.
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.grab_item, parent, false);
        }
        // Each order must hold orderNumber, serverTime, address, distance, id and orderType, since
        // every getAsX call here is made on the value of get.
        final JsonObject order = orders.get(position).getAsJsonObject();
        ((TextView) convertView.findViewById(R.id.grab_item_number)).setText("工单号：" + order.get("orderNumber").getAsString());
        ((TextView) convertView.findViewById(R.id.grab_item_time)).setText("预约时间：" + TimeUtil.getTime("yyyy-MM-dd HH:mm", order.get("serverTime").getAsLong()));
        ((TextView) convertView.findViewById(R.id.grab_item_address)).setText("预约地址：" + order.get("address").getAsString());
        ((TextView) convertView.findViewById(R.id.grab_item_distance)).setText("距离" + order.get("distance").getAsString() + "KM");
        // The listener is set again on each call because rows are recycled. The captured final
        // order means a click grabs the order this row shows now.
        convertView.findViewById(R.id.grab_item_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grab(order.get("id").getAsLong(), order.get("orderType").getAsInt());
            }
        });
        return convertView;
    }

    private void grab(final long orderId, final int orderType) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("orderId", String.valueOf(orderId));
        paramMap.put("driverId", String.valueOf(DriverApp.getInstance().getDriverId()));
        // The map keeps insertion order, so getToken receives appKey, timestamp, orderId and
        // driverId in that order. The token entry is added only after it is computed.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1("grabOrder"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        // A new HTTP client and executor are created for each grab; the response body is mapped to
        // ApiResult.
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(activity)).execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                // A non-zero code means the grab was not granted; the server's message is shown
                // and nothing is saved.
                if (result.code != 0) {
                    ToastUtil.showMessage(activity, result.message);
                    return;
                }
                try {
                    // 0 代驾 1 专车 2 货运 3 跑腿
                    OrderInfo orderInfo;
                    // Types 0 and 1 are parsed from the Gson object. Types 2 and 3 are parsed
                    // through org.json from the data's JSON text, which is where a JSONException
                    // can come from. Any other type falls through to fromPT.
                    if (orderType == 0) {
                        orderInfo = OrderInfo.fromDJ(result.data.getAsJsonObject());
                    } else if (orderType == 1) {
                        orderInfo = OrderInfo.fromZC(result.data.getAsJsonObject());
                    } else if (orderType == 2) {
                        orderInfo = OrderInfo.fromHY(new JSONObject(result.data.toString()));
                    } else {
                        orderInfo = OrderInfo.fromPT(new JSONObject(result.data.toString()));
                    }
                    orderInfo.saveNewOrUpdateNew();
                    // Errand orders (type 3) are saved but keep the status they were parsed with.
                    if (orderType != 3) {
                        OrderInfo.updateStatus(2, 1, orderId);
                    }
                    UIHelper.redirectToAccept(activity, orderId);
                } catch (JSONException e) {
                    ToastUtil.showMessage(activity, "订单数据有误");
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                ToastUtil.showMessage(activity, "网络异常，请稍后重试");
            }
        });
    }
}
