/*
 * Settlement screen for the running order. It computes the fee parts with CalculateUtils, shows
 * them with a total that also prefills the editable cash field, and on confirm posts a signed
 * finishOrder request. Only a zero result code changes local state: the order gets status 3, the
 * chosen pay type and the cash, the app's executing-order flag is cleared, and MainActivity is
 * brought back with CLEAR_TOP. orderInfo and orderID come from OrderBaseActivity.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.CalculateUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.NumberUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;

import java.util.LinkedHashMap;

/**
 * 结算
 */
public class OrderSettleActivity extends OrderBaseActivity {

    /**
     * Prefilled with the computed total; the driver may overwrite it with the amount actually
     * collected.
     */
    private EditText realCashEdt;
    /**
     * The label text of the checked button is what gets sent as payType.
     */
    private RadioGroup payTypeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_settle_activity);
        // Without a loaded order the layout still shows, but no values or click handler are set,
        // so confirming does nothing.
        if (orderInfo == null) {
            return;
        }
        // The four fee parts are shown separately and, for normal orders, summed below; for
        // example 10 + 6.5 + 2 + 1.5 gives a total of 20.
        CalculateUtils calc = new CalculateUtils(orderID);
        ((TextView) findViewById(R.id.settle_qb)).setText("起步费：" + NumberUtils.format(calc.qbCost) + "元");
        ((TextView) findViewById(R.id.settle_dis)).setText("里程费：" + NumberUtils.format(calc.disCost) + "元");
        ((TextView) findViewById(R.id.settle_wait)).setText("等待费：" + NumberUtils.format(calc.waitCost) + "元");
        ((TextView) findViewById(R.id.settle_time)).setText("时长费：" + NumberUtils.format(calc.travalTimeCost) + "元");
        ((TextView) findViewById(R.id.settle_kilo)).setText("里程：" + NumberUtils.formatToOne(orderInfo.mileage) + "公里");
        // 一口价和按报价的跑腿单收原价，其余收上面各项之和
        double total = orderInfo.fixPrice || (OrderInfo.TYPE_PAOTUI.equals(orderInfo.orderType) && !orderInfo.errandValuationMethod)
                ? orderInfo.shouldCash : calc.qbCost + calc.disCost + calc.waitCost + calc.travalTimeCost;
        ((TextView) findViewById(R.id.settle_total)).setText("合计：" + NumberUtils.format(total) + "元");
        realCashEdt = (EditText) findViewById(R.id.settle_real_cash);
        // The total shown and the default cash use the same formatting, so confirming without
        // edits sends the displayed total.
        realCashEdt.setText(NumberUtils.format(total));
        payTypeGroup = (RadioGroup) findViewById(R.id.settle_pay_type);
        findViewById(R.id.settle_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrder();
            }
        });
    }

    /**
     * Reads the entered cash, sends it with the order's mileage and times, and updates the stored
     * order only after the server accepts.
     */
    private void finishOrder() {
        final double realCash;
        try {
            // Empty or non-numeric input such as "" or "12a" throws here, and the method stops
            // before any request is built.
            realCash = Double.parseDouble(realCashEdt.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtil.showMessage(this, "请输入实收金额");
            return;
        }
        final String payType = ((RadioButton) findViewById(payTypeGroup.getCheckedRadioButtonId())).getText().toString();
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("orderId", String.valueOf(orderID));
        paramMap.put("driverId", String.valueOf(mApp.getDriverId()));
        paramMap.put("realCash", String.valueOf(realCash));
        paramMap.put("payType", payType);
        paramMap.put("mileage", String.valueOf(orderInfo.mileage));
        paramMap.put("waitedTime", String.valueOf(orderInfo.waitedTime + orderInfo.midWaitStartTime));
        paramMap.put("travelTime", String.valueOf(orderInfo.travelTime));
        // The token is added last, after every other parameter it is computed from is already in
        // the map.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1("finishOrder"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(this)).execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                // A non-zero code leaves the local order untouched and shows the server's message,
                // so the driver can confirm again.
                if (result.code != 0) {
                    ToastUtil.showMessage(OrderSettleActivity.this, result.message);
                    return;
                }
                // Status and pay type are persisted together by statusAndPayType, then the cash by
                // realCash; each field is set before its save call.
                orderInfo.status = 3;
                orderInfo.payType = payType;
                orderInfo.statusAndPayType();
                orderInfo.realCash = realCash;
                orderInfo.realCash();
                mApp.setOrderExecute(false);
                Intent intent = new Intent(OrderSettleActivity.this, MainActivity.class);
                // CLEAR_TOP removes any screens stacked above an existing MainActivity, so Back
                // does not lead back into the settled order.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                // Network failures leave all local order data unchanged.
                ToastUtil.showMessage(OrderSettleActivity.this, "网络异常，请稍后重试");
            }
        });
    }
}
