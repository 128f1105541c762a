/*
 * Feeds the grab-order list from the server. Each pull-to-refresh posts a signed queryGrabOrders
 * request carrying the driver id. On a zero code, the returned JSON array goes to the activity's
 * adapter. Both outcomes stop the list's refresh indicator, and errors appear as toasts.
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
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.GrabOneActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.XListView;

import java.util.LinkedHashMap;

/**
 * 可抢订单列表，来自服务器
 */
public class GrabListPresenter implements XListView.IXListViewListener {

    /**
     * The activity is kept to reach its adapter and to serve as the HTTP client's context.
     */
    private GrabOneActivity activity;
    private XListView listView;

    public GrabListPresenter(GrabOneActivity activity, XListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onRefresh() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("driverId", String.valueOf(DriverApp.getInstance().getDriverId()));
        // The token is added after appKey, timestamp and driverId, so it is computed from a map
        // holding those three.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1("queryGrabOrders"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(activity)).execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                // The indicator is stopped before the code is checked, so it ends whatever the
                // server answers.
                listView.stopRefresh();
                if (result.code == 0) {
                    // Replaces the adapter's orders. data must be a JSON array, since Gson's
                    // getAsJsonArray throws for any other element.
                    activity.adapter.setOrders(result.data.getAsJsonArray());
                } else {
                    ToastUtil.showMessage(activity, result.message);
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                // A network failure also ends the refresh indicator and leaves the current list as
                // it is.
                listView.stopRefresh();
                ToastUtil.showMessage(activity, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void onLoadMore() {

    }
}
