/*
 * Lists work-car road lines from a signed queryRoadLines request, shown through WorkLineAdapter,
 * and reacts to three broadcasts while the screen is started. WORKCAR_CANCEL shows a message and
 * closes the screen. WORKCAR_ACCEPT and WORKCAR_COMPLETE each show their own message and reload
 * the list. The lines load once on create and again after each accept or complete event.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.WorkLineAdapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.RoadLineResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 工作车线路：选择线路后进入预约
 */
public class WorkCarLine extends BaseActivity {
    /**
     * The three actions are delivered here only from senders holding BROADCAST_PERMISSION, as set
     * in onStart.
     */
    public static final String WORKCAR_CANCEL = "com.taltanix.daijia.driver.sihaibinggedaijia.view.WORKCAR_CANCEL";
    public static final String WORKCAR_ACCEPT = "com.taltanix.daijia.driver.sihaibinggedaijia.view.WORKCAR_ACCEPT";
    public static final String WORKCAR_COMPLETE = "com.taltanix.daijia.driver.sihaibinggedaijia.view.WORKCAR_COMPLETE";

    private WorkLineAdapter adapter;
    private HttpAsyncExecutor asyncExecutor;

    private BroadcastReceiver workCarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cancel is checked first and returns, so a cancel never reloads the list.
            if (WORKCAR_CANCEL.equals(intent.getAction())) {
                ToastUtil.showMessage(WorkCarLine.this, "您已失去工作车权限");
                finish();
                return;
            }
            if (WORKCAR_ACCEPT.equals(intent.getAction())) {
                ToastUtil.showMessage(WorkCarLine.this, "工作车已接单");
            } else {
                ToastUtil.showMessage(WorkCarLine.this, "工作车已完成了您的订单");
            }
            loadLines();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_car_line);
        ListView listView = (ListView) findViewById(R.id.work_line_list);
        adapter = new WorkLineAdapter(this, this);
        listView.setAdapter(adapter);
        asyncExecutor = HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(this));
        // The initial load happens once here; later loads come only from the receiver.
        loadLines();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(WORKCAR_CANCEL);
        filter.addAction(WORKCAR_ACCEPT);
        filter.addAction(WORKCAR_COMPLETE);
        // The receiver is registered only while the screen is started, so events sent while it is
        // stopped are not seen.
        registerReceiver(workCarReceiver, filter, BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart, removing the receiver on each stop.
        unregisterReceiver(workCarReceiver);
        super.onStop();
    }

    private void loadLines() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("driverId", String.valueOf(mApp.getDriverId()));
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1("queryRoadLines"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        asyncExecutor.execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                if (result.code == 0) {
                    // The TypeToken keeps the List element type at runtime, so Gson builds
                    // RoadLineResult items rather than generic maps.
                    List<RoadLineResult> lines = GsonProvider.getInstance().fromJson(result.data,
                            new TypeToken<List<RoadLineResult>>() {}.getType());
                    // Each successful load replaces the adapter's list.
                    adapter.setList(lines);
                } else {
                    ToastUtil.showMessage(WorkCarLine.this, result.message);
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                ToastUtil.showMessage(WorkCarLine.this, "网络连接失败，请稍后再试");
            }
        });
    }
}
