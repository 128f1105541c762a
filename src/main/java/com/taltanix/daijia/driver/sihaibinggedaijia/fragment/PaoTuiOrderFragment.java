/*
 * Picks its adapter and data source from the type argument. Types 0 and 1 read the local database
 * into PaoTuiOrder2Adapter, and type 2 fetches from queryFinishedErrands into PaotuiOverAdapter.
 * The list reloads on every onResume, and each count is passed to the host through MyListener when
 * the host implements it. type is set in onCreateView before onResume reads it, so only the
 * adapter for that type is ever non-null.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.PaoTuiOrder2Adapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.PaotuiOverAdapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 跑腿订单列表：type 0 新订单，1 执行中（本地），2 已完成（服务器）
 */
public class PaoTuiOrderFragment extends Fragment {

    /**
     * Receives this fragment's type together with its current count; three executing orders report
     * (1, 3).
     */
    public interface MyListener {
        void showNotify(int type, int number);
    }

    private int type;
    private MyListener listener;
    private PaoTuiOrder2Adapter orderAdapter;
    private PaotuiOverAdapter overAdapter;

    /**
     * The type travels in the arguments Bundle so it survives the system recreating the fragment.
     */
    public static PaoTuiOrderFragment newInstance(int type) {
        PaoTuiOrderFragment fragment = new PaoTuiOrderFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement MyListener is allowed, and counts are then dropped.
        if (activity instanceof MyListener) {
            listener = (MyListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.fragment_paotui_order, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.paotui_order_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Type 2 rows come from the server in a different shape, hence the separate adapter.
        if (type == 2) {
            overAdapter = new PaotuiOverAdapter(getActivity());
            list.setAdapter(overAdapter);
        } else {
            orderAdapter = new PaoTuiOrder2Adapter(getActivity());
            list.setAdapter(orderAdapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        long driverId = DriverApp.getInstance().getDriverId();
        if (type == 0) {
            showOrders(OrderInfo.findNewPaotuiTask(driverId));
        } else if (type == 1) {
            showOrders(OrderInfo.findExcuteTask(driverId, OrderInfo.TYPE_PAOTUI));
        } else {
            loadFinished(driverId);
        }
    }

    /**
     * Reached only for types 0 and 1, where orderAdapter exists.
     */
    private void showOrders(List<OrderInfo> orders) {
        orderAdapter.setOrders(orders);
        notifyCount(orders.size());
    }

    private void notifyCount(int number) {
        if (listener != null) {
            listener.showNotify(type, number);
        }
    }

    private void loadFinished(long driverId) {
        // Captured now because the reply may arrive after detaching, when getActivity would return
        // null; the toasts still need a context.
        final Context context = getActivity();
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("driverId", String.valueOf(driverId));
        // Added last so it is computed from the appKey, timestamp and driverId already in the map.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(DriverApp.getInstance().getApiV1("queryFinishedErrands"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        // A new executor and client are built for each load.
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(context)).execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                // A non-zero code shows the server's message and leaves the previous list in
                // place.
                if (result.code != 0) {
                    ToastUtil.showMessage(context, result.message);
                    return;
                }
                List<OrderInfo> orders = new ArrayList<>();
                try {
                    // data is turned into a string and parsed again as a JSON array. One malformed
                    // element aborts the whole list with a toast, so neither the adapter nor the
                    // count is updated.
                    JSONArray array = new JSONArray(result.data.toString());
                    for (int i = 0; i < array.length(); i++) {
                        orders.add(OrderInfo.fromPT(array.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(context, "数据格式错误");
                    return;
                }
                overAdapter.setOrders(orders);
                notifyCount(orders.size());
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                // On a network failure the old list stays and no count is reported.
                ToastUtil.showMessage(context, "网络异常，请稍后重试");
            }
        });
    }
}
