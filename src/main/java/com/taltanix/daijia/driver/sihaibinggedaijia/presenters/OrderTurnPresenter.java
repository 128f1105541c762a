/*
 * Lets the driver hand the current order to another driver. onRefresh fetches the candidate
 * drivers into the adapter behind the XListView, and the adapter's doTurn callback asks for
 * confirmation before turn posts the transfer. Both calls start from params, which seeds the order
 * id from activity.orderInfo and the current driver id. They are then sent through post, which
 * appends a token computed from the map and runs the request asynchronously. A successful transfer
 * deletes the order and its related local records, clears the executing-order flag and closes the
 * activity.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.presenters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.google.gson.reflect.TypeToken;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.OrderTurnAdapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderExtInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.UserLocationInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderBaseActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.XListView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 转单：可转的司机列表，确认后把订单转给所选司机
 */
public class OrderTurnPresenter implements XListView.IXListViewListener, OrderTurnAdapter.OrderTurnListener {

    private Context context;
    private OrderBaseActivity activity;
    private XListView listView;
    /**
     * Passed unchanged as the isPower parameter of turnOrder; the presenter never branches on it.
     */
    private boolean isPower;

    public OrderTurnPresenter(Context context, OrderBaseActivity activity, XListView listView, boolean isPower) {
        this.context = context;
        this.activity = activity;
        this.listView = listView;
        this.isPower = isPower;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh handler; each refresh replaces the whole candidate list through
        // setDriverInfos rather than appending to it.
        post("queryTurnDrivers", params(), new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                // stopRefresh runs before the code check, so the pull header collapses on server
                // errors as well as on success.
                listView.stopRefresh();
                // A non-zero code shows the server message and leaves the current list untouched.
                if (result.code != 0) {
                    ToastUtil.showMessage(context, result.message);
                    return;
                }
                // result.data is parsed as a JSON array of DriverInfo; the TypeToken keeps the
                // element type that List.class alone would lose.
                List<DriverInfo> drivers = GsonProvider.getInstance().fromJson(result.data, new TypeToken<List<DriverInfo>>() {
                }.getType());
                // 列表有下拉头，适配器被包在 HeaderViewListAdapter 里
                OrderTurnAdapter adapter = (OrderTurnAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
                adapter.setDriverInfos(drivers);
                // Needed after setDriverInfos for the list to redraw with the new drivers.
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                // The header is collapsed on network failure too, or it would stay in the
                // refreshing state.
                listView.stopRefresh();
                ToastUtil.showMessage(context, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void doTurn(View view, final Long driverId) {
        // The transfer only happens from the positive button; cancel passes a null listener and
        // just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("确定把订单转给该司机吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        turn(driverId);
                    }
                })
                .show();
    }

    private void turn(Long driverId) {
        // The id is copied before the request because the success callback deletes
        // activity.orderInfo but still needs the id for the related deletes.
        final long orderId = activity.orderInfo.id;
        LinkedHashMap<String, String> paramMap = params();
        // These extra keys go in before post so the token computed there sees them.
        paramMap.put("toDriverId", String.valueOf(driverId));
        paramMap.put("isPower", String.valueOf(isPower));
        post("turnOrder", paramMap, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                if (result.code != 0) {
                    ToastUtil.showMessage(context, result.message);
                    return;
                }
                // Local cleanup order: the order row, then OrderExtInfo and UserLocationInfo rows
                // keyed by the saved orderId, then setOrderExecute(false), and finally the screen
                // closes.
                activity.orderInfo.delete();
                OrderExtInfo.delete(orderId);
                UserLocationInfo.deleteByOrderID(orderId);
                DriverApp.getInstance().setOrderExecute(false);
                activity.finish();
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                // On network failure nothing local is deleted, so the order stays with this driver
                // and can be retried.
                ToastUtil.showMessage(context, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * A fresh LinkedHashMap per call keeps insertion order; callers add their own keys to it
     * before handing it to post.
     */
    private LinkedHashMap<String, String> params() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("orderId", String.valueOf(activity.orderInfo.id));
        paramMap.put("driverId", String.valueOf(DriverApp.getInstance().getDriverId()));
        return paramMap;
    }

    private void post(String api, LinkedHashMap<String, String> paramMap, HttpModelHandler<ApiResult> handler) {
        // token must be the last entry, since it is computed from the map as it stands here.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1(api));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        // Each call builds a new client and executor; all UI updates happen in the handler
        // callbacks.
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(context)).execute(request, handler);
    }
}
