/*
 * Detail screen for a pushed errand order, which the base class holds in paoTuiOrderInfo. It fills
 * text fields, loads thumbnails through a Volley ImageLoader and lets the driver accept the order.
 * Accepting posts a signed acceptOrder request behind a progress HUD. On a zero code, the result
 * data is parsed with OrderInfo.fromPT and saved locally, and the driver is sent to the accept
 * screen before this one closes.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.BitmapCache;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 推送来的跑腿订单详情，可接单
 */
public class PaoTuiOrderDetail extends PaoTuiOrderBaseActivity implements View.OnClickListener {

    /**
     * 图片加载完成后显示在 imageView 上，失败时显示 no_img
     */
    public static class MyImageListener implements ImageLoader.ImageListener {
        /**
         * The view that this one image request fills; each thumbnail gets its own listener
         * instance.
         */
        protected ImageView imageView;

        public MyImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
            // Volley's ImageLoader may call back immediately with a null bitmap before the real
            // load finishes, so only a non-null bitmap is applied.
            if (imageContainer.getBitmap() != null) {
                imageView.setImageBitmap(imageContainer.getBitmap());
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Any load error shows the no_img drawable in place of the thumbnail.
            imageView.setImageResource(R.drawable.no_img);
        }
    }

    private ProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView means a missing order leaves the activity without this
        // layout or an accept button.
        if (paoTuiOrderInfo == null) {
            return;
        }
        setContentView(R.layout.paotui_order_detail);
        ((TextView) findViewById(R.id.detail_order_no)).setText("单号：" + paoTuiOrderInfo.orderNo);
        ((TextView) findViewById(R.id.detail_content)).setText(paoTuiOrderInfo.content);
        ((TextView) findViewById(R.id.detail_start_addr)).setText("起点：" + paoTuiOrderInfo.startAddress);
        ((TextView) findViewById(R.id.detail_end_addr)).setText("终点：" + paoTuiOrderInfo.deliverAddress);
        ((TextView) findViewById(R.id.detail_fee)).setText(paoTuiOrderInfo.shouldPay + "元");
        // The activity handles the click itself; onClick filters by view id.
        findViewById(R.id.detail_accept).setOnClickListener(this);
        showImages();
    }

    // imgs 为逗号分隔的 "大图-小图" 路径，这里显示小图
    private void showImages() {
        // A blank imgs value adds no image views at all.
        if (StringUtils.isBlank(paoTuiOrderInfo.imgs)) {
            return;
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.detail_imgs);
        ImageLoader imageLoader = new ImageLoader(DriverApp.getInstance().getRequestQueue(), new BitmapCache());
        // Converts 64dp to pixels; at a density of 2.0 each thumbnail is 128 by 128 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (String img : paoTuiOrderInfo.imgs.split(",")) {
            // The last dash-separated piece is used, so "a/big.jpg-a/small.jpg" yields
            // "a/small.jpg", and an entry without a dash is used whole.
            String[] paths = img.split("-");
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new LinearLayout.LayoutParams(size, size));
            // The path is appended to mApp.getServer() with no separator added between them.
            imageLoader.get(mApp.getServer() + paths[paths.length - 1], new MyImageListener(imageView));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detail_accept) {
            acceptOrder();
        }
    }

    private void acceptOrder() {
        // The HUD is shown before the request goes out and is dismissed in both callbacks.
        progressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("orderId", String.valueOf(orderID));
        paramMap.put("driverId", String.valueOf(mApp.getDriverId()));
        // The token is computed after the other parameters are in the map, so it must stay the
        // last entry added.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(mApp.getApiV1("acceptOrder"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(this)).execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                // Dismissed first, so every outcome below, including the parse error, leaves the
                // screen usable.
                progressHUD.dismiss();
                if (result.code != 0) {
                    ToastUtil.showMessage(PaoTuiOrderDetail.this, result.message);
                    return;
                }
                OrderInfo orderInfo;
                try {
                    // result.data is turned back into text and parsed with org.json because fromPT
                    // takes a JSONObject.
                    orderInfo = OrderInfo.fromPT(new JSONObject(result.data.toString()));
                } catch (JSONException e) {
                    ToastUtil.showMessage(PaoTuiOrderDetail.this, "数据格式错误");
                    return;
                }
                // The order is saved before redirecting, so the accept screen can find it by the
                // id it is given.
                orderInfo.saveNewOrUpdateNew();
                UIHelper.redirectToAccept(PaoTuiOrderDetail.this, orderInfo.id);
                finish();
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                progressHUD.dismiss();
                ToastUtil.showMessage(PaoTuiOrderDetail.this, "网络异常，请稍后重试");
            }
        });
    }
}
