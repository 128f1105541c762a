/*
 * Popup for an order dispatched to this driver. The intent's type string becomes an index into
 * TYPES, and that index is used for the title, the time label and saving. Accepting a type other
 * than 3 calls acceptOrder, saves the returned order and opens it with UIHelper.redirectToAccept.
 * Type 3 instead calls getOrderInfo, stores the data both as PaoTuiOrder JSON and as an OrderInfo,
 * and opens PaoTuiOrderDetail. Refusing calls refuseOrder and then deletes the local order. All
 * three go through post, which builds and signs the parameters, and through Handler, which passes
 * only code 0 on.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiOrder;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.PlayService;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;

import org.json.JSONException;

import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * 新订单弹窗：派来的订单，接单或拒绝；跑腿订单先取详情再打开跑腿订单详情
 */
public class NewOrderActivity extends BaseActivity {
    /**
     * The position of each string is the order type number used by GrabOrderActivity.TYPE_NAMES
     * and saveOrder.
     */
    private static final String[] TYPES = {"daijia", "zhuanche", "freight", "paotui"};

    private long orderId;
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_order_activity);
        Intent intent = getIntent();
        orderId = intent.getLongExtra("newPopupOrderId", 0);
        // indexOf gives -1 for a missing or unknown type, which makes the TYPE_NAMES lookup below
        // throw. The known values map daijia 0, zhuanche 1, freight 2, paotui 3.
        orderType = Arrays.asList(TYPES).indexOf(intent.getStringExtra("type"));
        ((TextView) findViewById(R.id.new_order_title)).setText("新订单【" + GrabOrderActivity.TYPE_NAMES[orderType] + "】");
        ((TextView) findViewById(R.id.new_order_number)).setText("工单号：" + intent.getStringExtra("newPopupOrderNumber"));
        // 跑腿为送达时间
        ((TextView) findViewById(R.id.new_order_time)).setText((orderType == 3 ? "送达时间：" : "预约时间：") + intent.getStringExtra("newPopupServerTime"));
        ((TextView) findViewById(R.id.new_order_address)).setText("预约地址：" + intent.getStringExtra("newPopupAddress"));
        findViewById(R.id.new_order_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayService.stop(NewOrderActivity.this);
                // For type 3, no acceptOrder request is sent from this screen; the order is only
                // fetched, saved and shown in detail.
                if (orderType == 3) {
                    loadPaotui();
                } else {
                    accept();
                }
            }
        });
        findViewById(R.id.new_order_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayService.stop(NewOrderActivity.this);
                refuse();
            }
        });
    }

    /**
     * 关闭（包括工单被收回时被关闭）时停止提示音
     */
    @Override
    public void finish() {
        PlayService.stop(this);
        super.finish();
    }

    private void accept() {
        post("acceptOrder", new Handler() {
            @Override
            void success(ApiResult result) {
                try {
                    GrabOrderActivity.saveOrder(orderType, result.data);
                } catch (JSONException e) {
                    ToastUtil.showMessage(NewOrderActivity.this, "订单数据有误");
                    return;
                }
                // Saving comes first because redirectToAccept looks the order up locally.
                UIHelper.redirectToAccept(NewOrderActivity.this, orderId);
                finish();
            }
        });
    }

    private void loadPaotui() {
        post("getOrderInfo", new Handler() {
            @Override
            void success(ApiResult result) {
                // The raw data is stored before parsing, so it is kept even if saveOrder then
                // fails.
                PaoTuiOrder.saveJson(result.data);
                try {
                    GrabOrderActivity.saveOrder(orderType, result.data); // 跑腿新工单，接单、拒单或销单之前都在列表中
                } catch (JSONException e) {
                    ToastUtil.showMessage(NewOrderActivity.this, "订单数据有误");
                    return;
                }
                Intent intent = new Intent(NewOrderActivity.this, PaoTuiOrderDetail.class);
                intent.putExtra("orderID", orderId);
                startActivity(intent);
                finish();
            }
        });
    }

    private void refuse() {
        post("refuseOrder", new Handler() {
            @Override
            void success(ApiResult result) {
                // The local copy is removed only after the server confirms the refusal.
                OrderInfo.deleteByID(orderId);
                finish();
            }
        });
    }

    private void post(String api, HttpModelHandler<ApiResult> handler) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("orderId", String.valueOf(orderId));
        // getOrderInfo is signed without driverId, and only refuseOrder adds the fixed reason. For
        // a refusal, the signed order is appKey, timestamp, orderId, driverId, reason.
        if (!"getOrderInfo".equals(api)) {
            paramMap.put("driverId", String.valueOf(mApp.getDriverId()));
        }
        if ("refuseOrder".equals(api)) {
            paramMap.put("reason", "司机拒绝");
        }
        // The token covers every key added above, in that order, and is added last.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1(api));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        // Each call builds its own executor, so a double tap sends two requests.
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(this)).execute(request, handler);
    }

    /**
     * code 0 交给 success，其余提示服务器的消息
     */
    abstract class Handler extends HttpModelHandler<ApiResult> {
        abstract void success(ApiResult result);

        @Override
        protected void onSuccess(ApiResult result, Response res) {
            if (result.code == 0) {
                success(result);
            } else {
                ToastUtil.showMessage(NewOrderActivity.this, result.message);
            }
        }

        @Override
        protected void onFailure(HttpException e, Response res) {
            ToastUtil.showMessage(NewOrderActivity.this, "网络异常，请稍后重试");
        }
    }
}
