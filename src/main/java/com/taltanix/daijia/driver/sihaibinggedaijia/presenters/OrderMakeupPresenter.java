/*
 * Files driver-made orders with the server and loads errand categories. Each public entry builds a
 * parameter map, then post appends the token and sends it asynchronously. makeup parses a
 * successful reply with the parser matching the order type, saves the order locally and sends the
 * view to the accept screen. getPaotuiType turns its reply into a list of PaotuiType for the view.
 * A non-zero code, a network error or a JSONException during parsing ends in a toast instead of a
 * view call.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.presenters;

import com.baidu.mapapi.model.LatLng;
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
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaotuiType;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 补单：提交 makeupOrder，保存新订单后进入接单界面；跑腿业务类型
 */
public class OrderMakeupPresenter {

    private IOrderMakeupView view;

    public OrderMakeupPresenter(IOrderMakeupView view) {
        this.view = view;
    }

    /**
     * Sends the caller's typeInt, which also picks the reply parser in makeup: 0 uses fromDJ, 1
     * uses fromZC, and any other value uses fromPT.
     */
    public void makeUpDaijia(String address, String phone, long time, LatLng start, int typeInt) {
        LinkedHashMap<String, String> paramMap = orderParams(typeInt, address, phone, start);
        paramMap.put("time", String.valueOf(time));
        makeup(paramMap, typeInt);
    }

    /**
     * Builds the same request as makeUpDaijia; the two differ only in name, and typeInt alone
     * decides the order type.
     */
    public void makeUpZhuanche(String address, String phone, long time, LatLng start, int typeInt) {
        LinkedHashMap<String, String> paramMap = orderParams(typeInt, address, phone, start);
        paramMap.put("time", String.valueOf(time));
        makeup(paramMap, typeInt);
    }

    public void makeUpPaotui(String address, String phone, LatLng start, String content, long typeId, LatLng end, String endAddr) {
        // The type is fixed at 2 here, for both the request and the parser choice.
        LinkedHashMap<String, String> paramMap = orderParams(2, address, phone, start);
        paramMap.put("content", content);
        paramMap.put("paotuiTypeId", String.valueOf(typeId));
        // The end point is optional; without it, no endLat, endLng or endAddress parameter is
        // sent.
        if (end != null) {
            paramMap.put("endLat", String.valueOf(end.latitude));
            paramMap.put("endLng", String.valueOf(end.longitude));
            paramMap.put("endAddress", endAddr);
        }
        makeup(paramMap, 2);
    }

    public void getPaotuiType(long companyId) {
        // No driverId is sent; the lookup goes by companyId only.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("companyId", String.valueOf(companyId));
        post("queryPaotuiTypes", paramMap, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                if (result.code != 0) {
                    ToastUtil.showMessage(App.me(), result.message);
                    return;
                }
                // The TypeToken keeps the element type, so Gson builds PaotuiType objects rather
                // than generic maps.
                List<PaotuiType> types = GsonProvider.getInstance().fromJson(result.data, new TypeToken<List<PaotuiType>>() {
                }.getType());
                view.showPaotuiDetailType(types);
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                ToastUtil.showMessage(App.me(), "网络异常，请稍后重试");
            }
        });
    }

    /**
     * start is dereferenced for lat and lng, so it must not be null. The map keeps insertion
     * order, and callers extend it before post adds the token.
     */
    private LinkedHashMap<String, String> orderParams(int type, String address, String phone, LatLng start) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("driverId", String.valueOf(DriverApp.getInstance().getDriverId()));
        paramMap.put("type", String.valueOf(type));
        paramMap.put("address", address);
        paramMap.put("phone", phone);
        paramMap.put("lat", String.valueOf(start.latitude));
        paramMap.put("lng", String.valueOf(start.longitude));
        return paramMap;
    }

    // 0 代驾 1 专车 2 跑腿，新订单按各自的格式解析保存
    private void makeup(LinkedHashMap<String, String> paramMap, final int type) {
        post("makeupOrder", paramMap, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                if (result.code != 0) {
                    ToastUtil.showMessage(App.me(), result.message);
                    return;
                }
                // Types 0 and 1 parse the Gson object directly. Any other type turns data back
                // into text and reparses it with org.json, whose JSONObject constructor can throw
                // the JSONException caught below.
                try {
                    OrderInfo orderInfo;
                    if (type == 0) {
                        orderInfo = OrderInfo.fromDJ(result.data.getAsJsonObject());
                    } else if (type == 1) {
                        orderInfo = OrderInfo.fromZC(result.data.getAsJsonObject());
                    } else {
                        orderInfo = OrderInfo.fromPT(new JSONObject(result.data.toString()));
                    }
                    // The order is saved before the redirect, so its row exists by the time the
                    // view is given its id.
                    orderInfo.saveNewOrUpdateNew();
                    view.redirectToAccept(orderInfo.id);
                } catch (JSONException e) {
                    ToastUtil.showMessage(App.me(), "订单数据有误");
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                ToastUtil.showMessage(App.me(), "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Appends the token after every caller-supplied parameter, then sends the request
     * asynchronously with the application instance as the HTTP context. The handler's callbacks
     * decide what happens next.
     */
    private void post(String api, LinkedHashMap<String, String> paramMap, HttpModelHandler<ApiResult> handler) {
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1(api));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(App.me())).execute(request, handler);
    }
}
