/*
 * Entry screen that goes straight to MainActivity when a driver id is stored, and otherwise shows
 * phone and password fields. Login posts a signed request. On a zero code, the returned data is
 * mapped by Gson into a DriverInfo and saved, and then toMain runs. toMain opens MainActivity in
 * meter mode when a non-errand executing order has sub-status 3.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.CommonResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import java.util.LinkedHashMap;

/**
 * 启动页：已登录直接进入主界面，否则显示手机号和密码登录
 */
public class SplashActivity extends BaseActivity {
    private EditText phoneEdt;
    private EditText passwordEdt;
    /**
     * Created only on the login path; it stays null when onCreate exits early for a driver who is
     * already stored.
     */
    private HttpAsyncExecutor asyncExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A driver id of 0 means no stored login; any other value skips the layout entirely.
        if (mApp.getDriverId() != 0) {
            toMain();
            return;
        }
        setContentView(R.layout.splash_activity);
        phoneEdt = (EditText) findViewById(R.id.login_phone);
        passwordEdt = (EditText) findViewById(R.id.login_password);
        asyncExecutor = HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(this));
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the phone is trimmed; the password is sent exactly as typed.
        String phone = phoneEdt.getText().toString().trim();
        String password = passwordEdt.getText().toString();
        // If either field is blank, the method stops before any request is made.
        if (StringUtils.isBlank(phone) || StringUtils.isBlank(password)) {
            ToastUtil.showMessage(this, "请输入手机号和密码");
            return;
        }
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("phone", phone);
        paramMap.put("password", password);
        // The token is added after phone and password so that they are in the map it is computed
        // from.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1("login"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        asyncExecutor.execute(request, new HttpModelHandler<CommonResult>() {
            @Override
            protected void onSuccess(CommonResult result, Response res) {
                // A null result and a non-zero code get the same message, which tells the driver
                // to check the phone and password.
                if (result != null && result.code == 0) {
                    DriverInfo driver = GsonProvider.getInstance().fromJson(result.data, DriverInfo.class);
                    // The driver record is stored before navigating, so MainActivity starts after
                    // the save.
                    driver.saveOrUpdate();
                    toMain();
                } else {
                    ToastUtil.showMessage(SplashActivity.this, "登录失败，请检查手机号和密码");
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                ToastUtil.showMessage(SplashActivity.this, "网络连接失败，请稍后再试");
            }
        });
    }

    //正在计价的订单直接回到计价器
    private void toMain() {
        // Orders are scanned in the order findAllExcuteTask returns them, and the first match
        // wins.
        Intent intent = new Intent(this, MainActivity.class);
        for (OrderInfo order : OrderInfo.findAllExcuteTask(mApp.getDriverId())) {
            // Errand orders are skipped. For example, an errand at sub-status 3 followed by a
            // normal order at 3 sends the normal order's id.
            if (order.subStatus == 3 && !OrderInfo.TYPE_PAOTUI.equals(order.orderType)) {
                // These extras tell MainActivity to open the meter for that order; with no match,
                // the intent carries no extras.
                intent.putExtra("meter", true);
                intent.putExtra("orderID", order.id);
                break;
            }
        }
        startActivity(intent);
        // Finishing takes this screen off the back stack, so Back from MainActivity does not
        // return to login.
        finish();
    }
}
