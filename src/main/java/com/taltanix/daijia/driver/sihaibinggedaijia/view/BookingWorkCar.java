/*
 * Books a work car on the road line whose id arrives in the intent. onCreate builds one async HTTP
 * executor that both requests share, then loads all road lines and shows the matching line's
 * waypoints. Pressing the button sends the booking. When the server returns code 0, this screen is
 * replaced by WaitingDriverActivity. Both requests go through post, which signs the parameters
 * from params(). Their callbacks go through Handler, which passes only code 0 on and shows a toast
 * for any other code or a network failure.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.RoadLineResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.WayPointResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 预约工作车：显示所选线路，预约后进入等待页面
 */
public class BookingWorkCar extends BaseActivity {
    private long roadId;
    private TextView lineTx;
    private HttpAsyncExecutor asyncExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_work_car);
        // A missing extra gives 0; loadLine then shows text only if some line has id 0.
        roadId = getIntent().getLongExtra("roadId", 0);
        lineTx = (TextView) findViewById(R.id.booking_line);
        findViewById(R.id.booking_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book();
            }
        });
        // Created before loadLine, because post uses this executor for both requests.
        asyncExecutor = HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(this));
        loadLine();
    }

    //按线路途经点顺序显示
    static String lineText(RoadLineResult line) {
        StringBuilder sb = new StringBuilder();
        for (WayPointResult way : line.waypoints) {
            // Arrows go between addresses, so waypoints A, B, C show "A → B → C"; an empty
            // waypoint list gives an empty string.
            sb.append(sb.length() == 0 ? "" : " → ").append(way.address);
        }
        return sb.toString();
    }

    private LinkedHashMap<String, String> params() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        // Each call builds a fresh map, so every request carries its own current timestamp.
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("driverId", String.valueOf(mApp.getDriverId()));
        return paramMap;
    }

    private void post(String name, LinkedHashMap<String, String> paramMap, HttpModelHandler<ApiResult> handler) {
        // The token covers every key already in the map, in insertion order, and is added last.
        // For a booking, the signed text is appKey, timestamp, driverId, roadId.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1(name));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        asyncExecutor.execute(request, handler);
    }

    private void loadLine() {
        post("queryRoadLines", params(), new Handler() {
            @Override
            void onResult(ApiResult result) {
                // The whole line list is fetched and filtered on the device.
                List<RoadLineResult> lines = GsonProvider.getInstance().fromJson(result.data,
                        new TypeToken<List<RoadLineResult>>() {}.getType());
                for (RoadLineResult line : lines) {
                    // No break, so if several lines share roadId, the last one's text stays on
                    // screen.
                    if (line.id == roadId) {
                        lineTx.setText(lineText(line));
                    }
                }
            }
        });
    }

    private void book() {
        LinkedHashMap<String, String> paramMap = params();
        paramMap.put("roadId", String.valueOf(roadId));
        post("bookWorkCar", paramMap, new Handler() {
            @Override
            void onResult(ApiResult result) {
                startActivity(new Intent(BookingWorkCar.this, WaitingDriverActivity.class));
                // Finishing after the start means Back from the waiting screen does not return to
                // booking.
                finish();
            }
        });
    }

    //code 0 交给 onResult，其余提示服务器的说明
    abstract class Handler extends HttpModelHandler<ApiResult> {
        abstract void onResult(ApiResult result);

        @Override
        protected void onSuccess(ApiResult result, Response res) {
            if (result.code == 0) {
                onResult(result);
            } else {
                ToastUtil.showMessage(BookingWorkCar.this, result.message);
            }
        }

        @Override
        protected void onFailure(HttpException e, Response res) {
            ToastUtil.showMessage(BookingWorkCar.this, "网络连接失败，请稍后再试");
        }
    }
}
