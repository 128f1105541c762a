/*
 * Popup for a pushed order that drivers can grab. onCreate reads the order id, the type index and
 * the display fields from the intent. The grab button stops the alert sound and sends a signed
 * grabOrder request. On code 0, saveOrder turns the returned data into a local OrderInfo, and the
 * order then opens through UIHelper.redirectToAccept. Every path that closes the popup goes
 * through the overridden finish, which stops the sound again. saveOrder and TYPE_NAMES are shared
 * with NewOrderActivity.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.PlayService;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 抢单弹窗：推送来的可抢订单，抢到后保存并打开订单
 */
public class GrabOrderActivity extends BaseActivity {
    /**
     * Indexed by order type 0..3, the same numbering saveOrder uses; NewOrderActivity reads it
     * too.
     */
    static final String[] TYPE_NAMES = {"代驾", "专车", "货运", "跑腿"};

    /**
     * Set to the most recently created instance in onCreate; nothing in this class clears it.
     */
    public static GrabOrderActivity instance;

    private long orderId;
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grab_order_activity);
        instance = this;
        Intent intent = getIntent();
        orderId = intent.getLongExtra("grabOrderID", 0);
        // The type indexes TYPE_NAMES below, so a value outside 0..3 throws
        // ArrayIndexOutOfBoundsException. Type 3 shows the distance as sent, and other types
        // append "KM".
        orderType = intent.getIntExtra("orderType", 0);
        // 跑腿的 distance 已带单位
        String distance = intent.getStringExtra("distance");
        ((TextView) findViewById(R.id.grab_order_title)).setText("抢单【" + TYPE_NAMES[orderType] + "】");
        ((TextView) findViewById(R.id.grab_order_number)).setText("工单号：" + intent.getStringExtra("grabOrderNumber"));
        ((TextView) findViewById(R.id.grab_order_time)).setText("预约时间：" + intent.getStringExtra("grabServerTime"));
        ((TextView) findViewById(R.id.grab_order_address)).setText("预约地址：" + intent.getStringExtra("grabAddress"));
        ((TextView) findViewById(R.id.grab_order_distance)).setText("距离" + (orderType == 3 ? distance : distance + "KM"));
        findViewById(R.id.grab_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grab();
            }
        });
        findViewById(R.id.grab_order_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 关闭时停止提示音
     */
    @Override
    public void finish() {
        // Putting the stop here covers the close button, a successful grab and any other finish
        // call.
        PlayService.stop(this);
        super.finish();
    }

    private void grab() {
        // The sound stops when the button is pressed, even if the request later fails and the
        // popup stays open.
        PlayService.stop(this);
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("orderId", String.valueOf(orderId));
        paramMap.put("driverId", String.valueOf(mApp.getDriverId()));
        // The token signs appKey, timestamp, orderId and driverId in that order and is added after
        // them.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1("grabOrder"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        // Each tap builds a new executor and sends its own request, so repeated taps send repeated
        // grabs.
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(this)).execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                if (result.code != 0) {
                    ToastUtil.showMessage(GrabOrderActivity.this, result.message);
                    return;
                }
                try {
                    // The order must be saved before redirecting, because redirectToAccept looks
                    // it up locally to choose the screen. On bad data, the popup stays open and
                    // shows a toast.
                    saveOrder(orderType, result.data);
                } catch (JSONException e) {
                    ToastUtil.showMessage(GrabOrderActivity.this, "订单数据有误");
                    return;
                }
                UIHelper.redirectToAccept(GrabOrderActivity.this, orderId);
                finish();
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                ToastUtil.showMessage(GrabOrderActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * 按订单类型（0 代驾 1 专车 2 货运 3 跑腿）解析并保存接到的订单
     */
    static void saveOrder(int orderType, JsonElement data) throws JSONException {
        OrderInfo orderInfo;
        // Types 0 and 1 parse the Gson object directly, while 2 and 3 re-parse its JSON text with
        // org.json. Any value other than 0, 1 or 2 is handled as type 3.
        if (orderType == 0) {
            orderInfo = OrderInfo.fromDJ(data.getAsJsonObject());
        } else if (orderType == 1) {
            orderInfo = OrderInfo.fromZC(data.getAsJsonObject());
        } else if (orderType == 2) {
            orderInfo = OrderInfo.fromHY(new JSONObject(data.toString()));
        } else {
            orderInfo = OrderInfo.fromPT(new JSONObject(data.toString()));
        }
        orderInfo.saveNewOrUpdateNew();
        // After saving, types other than 3 also get OrderInfo.updateStatus(2, 1, id); type 3 is
        // saved without that update.
        if (orderType != 3) {
            OrderInfo.updateStatus(2, 1, orderInfo.id);
        }
    }
}
