/*
 * Runs the driver's waiting-for-customer screen. It implements IOrderWaitView so the
 * OrderWaitPresenter built in onCreate can call back into it: initView binds the widgets, showInfo
 * fills the order text, showWaitView reveals the timer and showWaitTime reports the elapsed
 * seconds. Wait-time updates go through a static Handler that holds only a weak reference to the
 * activity and splits the seconds across five digit buttons. Taps cancel the order, call the
 * customer, start the wait timer, or start driving after a confirmation and hand over to the meter
 * screen. The timer and drive actions both refuse to go on when the device clock is earlier than
 * the recorded arrival time.
 */
package com.taltanix.daijia.driver.emdaijia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.CompanyInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiOrder;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.SettingInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.phone.PhoneFunc;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.IOrderWaitView;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.OrderWaitPresenter;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.Utils;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderBaseActivity;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 等待客户的界面
 *
 */
public class OrderWaitActivity extends OrderBaseActivity implements View.OnClickListener, IOrderWaitView {
    /**
     * These views stay null until initView runs, so showInfo, showWaitView and the handler depend
     * on initView having run first.
     */
    private TextView arriveTimeTextView, orderNumTextView, dataTextView, bookTypeTextView, orderMemoTextView,
            order_wait_consumer, bookAddrTextView, order_wait_phone, order_wait_company, order_wait_customer;
    /**
     * The five digit buttons form an mmm:ss display, from hundreds of minutes down to units of
     * seconds, and MyHandler fills them.
     */
    private Button timerMinHundreds;
    private Button timerMinTens;
    private Button timerMinUnits;
    private Button timerSecTens;
    private Button timerSecUnits;
    private Button startTimerButton;
    private Button cancleButton;
    private LinearLayout timing;

    private OrderWaitPresenter presenter;
    /**
     * It is created in onCreate on the main thread, so its messages are handled on that thread's
     * looper.
     */
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_wait_activity);
        handler = new MyHandler(this);
        // orderID is not declared in this class. The presenter receives it and uses it to identify
        // the order.
        presenter = new OrderWaitPresenter(this, this, orderID);
        presenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderWaitActivity");
        MobclickAgent.onResume(this);
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("OrderWaitActivity");
        MobclickAgent.onPause(this);
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops a queued wait-time update from reaching this activity's
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle_order_wait://取消订单
                UIHelper.redirectToCancel(OrderWaitActivity.this, orderID,"OrderWait");
                break;

            case R.id.order_wait_call:
                // The order is looked up again by orderID instead of reusing orderInfo, so the
                // phone number comes from the stored record at the time of the tap.
                OrderInfo order = OrderInfo.findByID(orderID);
                Utils.call(this, order.clientPhone);
                break;
            case R.id.w4c_start_timer://开始计时
                    // A positive arriveBookTime later than the device clock means the clock is
                    // behind. An arriveBookTime of 0 skips this check.
                    if (System.currentTimeMillis() < orderInfo.arriveBookTime && orderInfo.arriveBookTime > 0) {
                        ToastUtil.showMessage(OrderWaitActivity.this, "系统时间有误，请前往设置中心设置时间");
                    } else {
                        // The timer starts only while timerTapTime is still 0. Any other value
                        // makes this tap do nothing.
                        if (0 == (orderInfo.timerTapTime)) {
                            // Example: with a booking at 10:00 in serverTime, a tap at 09:50 keeps
                            // the start button and shows the toast, while a tap at 10:05 calls
                            // presenter.startWait.
                            if(orderInfo.serverTime <= System.currentTimeMillis()){
                                presenter.startWait();
                            }else{
                                timing.setVisibility(View.GONE);
                                startTimerButton.setVisibility(View.VISIBLE);
                                ToastUtil.showMessage(this,"未到客户预约时间，不能计时！");
                            }
                        }
                    }
                break;
            case R.id.w4c_start_driver://开始驾驶
                Log.d("datadata",System.currentTimeMillis()+"-----"+orderInfo.timerTapTime);
                if (System.currentTimeMillis() < orderInfo.arriveBookTime && orderInfo.arriveBookTime > 0) {
                    ToastUtil.showMessage(OrderWaitActivity.this, "系统时间有误，请前往设置中心设置时间");
                }else {
                    // Both GPS hardware and an enabled location provider are required. Without
                    // them the location settings screen opens instead of the confirmation dialog.
                    if(PhoneFunc.hasGps(this) && PhoneFunc.isGPSEnable(this)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("温馨提示");
                        builder.setMessage("确定出发？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // presenter.startDrive is called before the meter screen opens and
                                // this screen closes. Choosing cancel in the dialog leaves
                                // everything unchanged.
                                presenter.startDrive();
                                UIHelper.redirectToMeter(OrderWaitActivity.this,orderID);
                                OrderWaitActivity.this.finish();
                            }
                        });
                        // A null listener means the negative button only dismisses the dialog.
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }else{
                        ToastUtil.showMessage(this,"请开启定位服务");
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }
                break;
        }
    }

    @Override
    public void initView() {
        cancleButton = (Button) findViewById(R.id.cancle_order_wait);
        cancleButton.setOnClickListener(OrderWaitActivity.this);
        SettingInfo settingInfo=SettingInfo.findOne();
        // The cancel button is only ever made visible here. When drivers may not cancel, it keeps
        // the visibility set in the layout.
        if(settingInfo.allowDriverCancel==true){
            cancleButton.setVisibility(View.VISIBLE);
        }

        timerMinHundreds = (Button) findViewById(R.id.timerMinHundreds);
        timerMinTens = (Button) findViewById(R.id.timerMinTens);
        timerMinUnits = (Button) findViewById(R.id.timerMinUnits);
        timerSecTens = (Button) findViewById(R.id.timerSecTens);
        timerSecUnits = (Button) findViewById(R.id.timerSecUnits);
        startTimerButton = (Button) findViewById(R.id.w4c_start_timer);
        timing = (LinearLayout) findViewById(R.id.timing);
        timing.setOnClickListener(OrderWaitActivity.this);
        findViewById(R.id.order_wait_call).setOnClickListener(this);
        findViewById(R.id.w4c_start_timer).setOnClickListener(this);
        findViewById(R.id.w4c_start_driver).setOnClickListener(this);
        arriveTimeTextView = (TextView) findViewById(R.id.w4c_time);
        orderNumTextView = (TextView) findViewById(R.id.order_wait_ordernum);
        dataTextView = (TextView) findViewById(R.id.order_wait_time);
        order_wait_consumer = (TextView) findViewById(R.id.order_wait_consumer);
        bookAddrTextView = (TextView) findViewById(R.id.order_wait_addr);
        order_wait_company = (TextView) findViewById(R.id.order_wait_company);
        bookTypeTextView = (TextView) findViewById(R.id.order_waitt_ordertype);
        orderMemoTextView = (TextView) findViewById(R.id.order_wait_memo);
        order_wait_phone = (TextView) findViewById(R.id.order_wait_phone);
        order_wait_customer = (TextView) findViewById(R.id.order_wait_customer);
    }

    @Override
    public void showInfo(OrderInfo orderInfo) {
        String message=  "您已于 " + TimeUtil.getTime("yyyy-MM-dd HH:mm", orderInfo.arriveBookTime) + " 到达客户所在地";
        // With no recorded arrival time (0), the current time is shown as the arrival time, so the
        // text changes each time showInfo runs.
        if(orderInfo.arriveBookTime==0){
             message=  "您已于 " + TimeUtil.getTime("yyyy-MM-dd HH:mm", System.currentTimeMillis()) + " 到达客户所在地";
        }
        arriveTimeTextView.setText(message);
        orderNumTextView.setText("工单号："+StringUtils.trimToEmpty(orderInfo.orderNumber));
        dataTextView.setText(TimeUtil.getTime("MM-dd HH:mm", orderInfo.serverTime));
        order_wait_consumer.setText("客户姓名："+StringUtils.trimToEmpty(orderInfo.clientName));
        bookAddrTextView.setText("预约地点："+StringUtils.trimToEmpty(orderInfo.fromPlace));
        order_wait_phone.setText("联系电话："+StringUtils.trimToEmpty(orderInfo.clientPhone));
        orderMemoTextView.setText(StringUtils.trimToEmpty(orderInfo.memo));

        CompanyInfo companyInfo = CompanyInfo.findByID(orderInfo.companyID);
        // When no company matches, the company label keeps whatever text it already had.
        if (companyInfo != null) {
            order_wait_company.setText("(" + companyInfo.abbreviation + ")");
        }

        // This text comes from the app's shared preferences, not from the order, and it is empty
        // when the "type" key is absent.
        String type=App.me().getSharedPreferences().getString("type","");
        order_wait_customer.setText(StringUtils.trimToEmpty(type));

        // The order type is the trimmed orderType followed by the label that
        // StringUtils.getOrderType derives from orderCarType.
        String orderType = StringUtils.trimToEmpty(orderInfo.orderType) + StringUtils.getOrderType(orderInfo.orderCarType);
        bookTypeTextView.setText("订单类型："+orderType);
    }

    @Override
    public void showInfo(PaoTuiOrder paotuiOrder) {

    }

    @Override
    public void showOrderNotExists() {
        ToastUtil.showMessage(this, "订单不存在");
        // The screen closes because there is no order to wait on.
        finish();
    }

    @Override
    public void toMeter() {

    }

    @Override
    public void showWaitTime(long waitTimeSeconds) {
        // Posting through the handler lets the presenter report the wait time from any thread,
        // while the views are updated in MyHandler on the main thread. The seconds are boxed into
        // a Long in obj, and handleMessage casts them back.
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = waitTimeSeconds;
        message.sendToTarget();
    }

    @Override
    public void orderNotExist(long orderId) {

    }

    @Override
    public void showWaitView() {
        // It only switches when timing is hidden, so repeated calls do not apply the colour and
        // visibility again.
        if (timing.getVisibility() == View.GONE) {
            startTimerButton.setTextColor(getResources().getColor(R.color.gray));
            timing.setVisibility(View.VISIBLE);
            startTimerButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * It is static and keeps only a weak reference, so queued messages do not keep a finished
     * activity in memory. Messages that arrive after the activity is collected are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<OrderWaitActivity> mOuter;

        public MyHandler(OrderWaitActivity activity) {
            mOuter = new WeakReference<OrderWaitActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderWaitActivity outer = mOuter.get();
            if (outer != null) {
                switch (msg.what) {
                    case 1:
                        Long waitTimeSeconds = (Long) msg.obj;
                        // Example: 7385 s gives 123 minutes and 5 seconds, so the buttons read 1,
                        // 2, 3, 0, 5. From 1000 minutes on, minBai exceeds 9 and the hundreds
                        // button shows more than one digit.
                        long minutes = waitTimeSeconds / 60;
                        long seconds = waitTimeSeconds % 60;
                        long minBai = minutes / 100;
                        long minShi = (minutes - minBai * 100) / 10;
                        long minGe = minutes - minBai * 100 - minShi * 10;
                        long secondsShi = seconds / 10;
                        long secondsGe = seconds % 10;
                        outer.timerMinHundreds.setText(String.valueOf(minBai));
                        outer.timerMinTens.setText(String.valueOf(minShi));
                        outer.timerMinUnits.setText(String.valueOf(minGe));
                        outer.timerSecTens.setText(String.valueOf(secondsShi));
                        outer.timerSecUnits.setText(String.valueOf(secondsGe));
                        break;
                }
            }
        }
    }
}
