/*
 * Backs the new-order list. Refreshing reloads the driver's new tasks from local storage, while
 * accept and refuse post signed acceptOrder or refuseOrder requests for one order. A successful
 * accept updates the stored status and opens the accept screen. A successful refuse deletes the
 * local order and reloads the list. Non-zero codes and network failures only show a toast and
 * leave local data untouched.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.presenters;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.OrderNewListAdapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderNewActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.XListView;

import java.util.LinkedHashMap;

/**
 * 新工单列表：本地新工单，接单和拒绝
 */
public class OrderNewListPresenter implements XListView.IXListViewListener, OrderNewListAdapter.OrderNewListener {

    private OrderNewActivity activity;
    private XListView listView;

    public OrderNewListPresenter(OrderNewActivity activity, XListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onRefresh() {
        // The read from local storage is synchronous, so the indicator is stopped right after the
        // adapter gets the list.
        activity.adapter.setOrders(OrderInfo.queryNewTask(DriverApp.getInstance().getDriverId()));
        listView.stopRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void doAccept(final Long orderId) {
        post("acceptOrder", orderId, null, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                // The order must still be in local storage here, because findByID's result is
                // dereferenced to read its type.
                if (result.code == 0) {
                    // 跑腿单接单后即为已接单（2），没有待到达（1）这一步
                    OrderInfo.updateStatus(2, OrderInfo.TYPE_PAOTUI.equals(OrderInfo.findByID(orderId).orderType) ? 2 : 1, orderId);
                    UIHelper.redirectToAccept(activity, orderId);
                } else {
                    ToastUtil.showMessage(activity, result.message);
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                ToastUtil.showMessage(activity, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void doRefuse(final Long orderId) {
        // The fixed reason text is sent as the refusal reason.
        post("refuseOrder", orderId, "司机拒绝", new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                if (result.code == 0) {
                    // Deleting the row before onRefresh makes the reloaded list drop this order.
                    OrderInfo.deleteByID(orderId);
                    onRefresh();
                } else {
                    ToastUtil.showMessage(activity, result.message);
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                ToastUtil.showMessage(activity, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Shared by accept and refuse. orderId and driverId are always sent, but reason only when it
     * is non-null, so accept posts without one. The token is added after all of them.
     */
    private void post(String api, Long orderId, String reason, HttpModelHandler<ApiResult> handler) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("orderId", String.valueOf(orderId));
        paramMap.put("driverId", String.valueOf(DriverApp.getInstance().getDriverId()));
        if (reason != null) {
            paramMap.put("reason", reason);
        }
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1(api));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        // The activity serves as the HTTP client's context.
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(activity)).execute(request, handler);
    }
}
