/*
 * Drives the screen where the driver, having reached the customer, waits, starts a wait timer and
 * then departs. onCreate builds an OrderWaitPresenter for orderID and calls init; the presenter
 * then updates the screen through the IOrderWaitView callbacks (initView, showInfo, showWaitView,
 * showWaitTime, showOrderNotExists), and initView is not called from this class itself. Wait-time
 * ticks are posted to MyHandler, which splits the seconds into five digit buttons on the main
 * thread. Starting the timer and departing both refuse to run when the device clock reads earlier
 * than the recorded arrival time; departing also needs GPS and a confirmation, then opens the
 * meter screen and closes this one.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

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
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 订单等待界面
 */
public class OrderWaitActivity extends OrderBaseActivity implements View.OnClickListener, IOrderWaitView {

    private TextView arriveTimeTextView;
    private TextView orderNumTextView;//订单号
    private TextView dataTextView;//订单时间
    private TextView bookAddrTextView;
    private TextView bookTypeTextView;
    private TextView orderMemoTextView;
    private OrderWaitPresenter presenter;
    private MyHandler handler;
    private Button timerMinHundreds;
    private Button timerMinTens;
    private Button timerMinUnits;
    private Button timerSecTens;
    private Button timerSecUnits;
    private TextView order_wait_phone;
    private TextView order_wait_consumer;
    private TextView order_wait_customer;
    private TextView order_wait_company;


    private Button startTimerButton;
    private LinearLayout timing;
    private Button cancleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_wait_activity);
        // showWaitTime posts through this handler, so it must exist before the presenter can call
        // back. It is created on the main thread with the default constructor, so its messages run
        // on the main thread.
        handler = new MyHandler(this);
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
        // Passing null drops every pending callback and message, so no digit update reaches the
        // buttons after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancle_order_wait:
                UIHelper.redirectToCancel(this, orderID,"OrderWait");
                break;

            case R.id.order_wait_call:
                // The order is looked up again by orderID to get the client's phone number for the
                // call.
                OrderInfo order = OrderInfo.findByID(orderID);
                Utils.call(OrderWaitActivity.this, order.clientPhone);
                break;

            // Example: if arrival was recorded at 1000 ms and the clock now reads 900, the toast
            // is shown and nothing starts; an arriveBookTime of 0 (no arrival recorded) skips this
            // check.
            case R.id.w4c_start_timer:
                //系统时间早于到达时间，说明系统时间有误
                if (System.currentTimeMillis() < orderInfo.arriveBookTime && orderInfo.arriveBookTime > 0) {
                    ToastUtil.showMessage(OrderWaitActivity.this, "系统时间有误，请前往设置中心设置时间");
                    break;
                }

                // A non-zero timerTapTime means the wait timer has already started, so a tap does
                // nothing.
                if (0 == orderInfo.timerTapTime) {//未计时，开始计时
                    // The timer may start only once the booking time (serverTime) has passed;
                    // before that the timing panel is hidden and the start button shown again.
                    if (orderInfo.serverTime <= System.currentTimeMillis()) {
                        presenter.startWait();
                    } else {
                        timing.setVisibility(View.GONE);
                        startTimerButton.setVisibility(View.VISIBLE);
                        ToastUtil.showMessage(OrderWaitActivity.this, "未到客户预约时间，不能计时！");
                    }
                }
                break;

            case R.id.w4c_start_driver:
                //系统时间正常且已开启定位才可以出发
                Log.d("datadata", System.currentTimeMillis() + "-----" + orderInfo.timerTapTime);
                // Same clock check as for starting the timer: departing is refused while the clock
                // reads earlier than the recorded arrival.
                if (System.currentTimeMillis() < orderInfo.arriveBookTime && orderInfo.arriveBookTime > 0) {
                    ToastUtil.showMessage(OrderWaitActivity.this, "系统时间有误，请前往设置中心设置时间");
                    break;
                }

                // Both GPS hardware and an enabled GPS provider are needed; otherwise the system
                // location settings are opened and nothing else happens.
                if (!PhoneFunc.hasGps(this) || !PhoneFunc.isGPSEnable(this)) {
                    ToastUtil.showMessage(this, "请开启定位服务");
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    break;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(OrderWaitActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("确定出发？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //开始出发
                        presenter.startDrive();
                        UIHelper.redirectToMeter(OrderWaitActivity.this, orderID);
                        finish();

                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
        }
    }

    @Override
    public void initView() {
        cancleButton = (Button) findViewById(R.id.cancle_order_wait);
        cancleButton.setOnClickListener(this);
        SettingInfo settingInfo = SettingInfo.findOne();
        // The cancel button is shown only when the settings allow drivers to cancel; otherwise it
        // keeps the visibility set in the layout.
        if (settingInfo.allowDriverCancel) {
            cancleButton.setVisibility(View.VISIBLE);
        }
        timerMinHundreds = (Button) findViewById(R.id.timerMinHundreds);
        timerMinTens = (Button) findViewById(R.id.timerMinTens);
        timerMinUnits = (Button) findViewById(R.id.timerMinUnits);
        timerSecTens = (Button) findViewById(R.id.timerSecTens);
        timerSecUnits = (Button) findViewById(R.id.timerSecUnits);
        startTimerButton = (Button) findViewById(R.id.w4c_start_timer);
        timing = (LinearLayout) findViewById(R.id.timing);
        timing.setOnClickListener(this);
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
        //到达客户所在地的时间
        String message = "您已于 " + TimeUtil.getTime("yyyy-MM-dd HH:mm", orderInfo.arriveBookTime) + " 到达客户所在地";
        // With no arrival time recorded (0), the current time is shown as the arrival time.
        if (orderInfo.arriveBookTime == 0) {//没有到达时间时显示当前时间
            message = "您已于 " + TimeUtil.getTime("yyyy-MM-dd HH:mm", System.currentTimeMillis()) + " 到达客户所在地";
        }
        arriveTimeTextView.setText(message);
        orderNumTextView.setText("工单号：" + StringUtils.trimToEmpty(orderInfo.orderNumber));
        // Booking time shown as month-day hour:minute, without the year.
        dataTextView.setText(TimeUtil.getTime("MM-dd HH:mm", orderInfo.serverTime));
        order_wait_consumer.setText("客户姓名：" + StringUtils.trimToEmpty(orderInfo.clientName));
        bookAddrTextView.setText("预约地点：" + StringUtils.trimToEmpty(orderInfo.fromPlace));
        order_wait_phone.setText("联系电话：" + StringUtils.trimToEmpty(orderInfo.clientPhone));
        orderMemoTextView.setText(StringUtils.trimToEmpty(orderInfo.memo));
        CompanyInfo companyInfo = CompanyInfo.findByID(orderInfo.companyID);
        // Without a matching company record the company label keeps its layout text.
        if (companyInfo != null) {
            order_wait_company.setText("(" + companyInfo.abbreviation + ")");
        }

        // The customer label reads the "type" entry from the app's shared preferences, or an empty
        // string when it is not set.
        String type = App.me().getSharedPreferences().getString("type", "");
        order_wait_customer.setText(StringUtils.trimToEmpty(type));

        // The order type label joins the trimmed orderType text with the text StringUtils derives
        // from orderCarType.
        String orderType = StringUtils.trimToEmpty(orderInfo.orderType)
                + StringUtils.getOrderType(orderInfo.orderCarType);

        bookTypeTextView.setText("订单类型：" + orderType);

    }

    @Override
    public void showInfo(PaoTuiOrder paotuiOrder) {

    }

    @Override
    public void toMeter() {

    }

    @Override
    public void orderNotExist(long id) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showOrderNotExists() {
        // Finishes after the toast, since the screen has no order to show.
        ToastUtil.showMessage(this, "订单不存在");
        finish();
    }

    @Override
    public void showWaitTime(long time) {
        // The elapsed seconds travel boxed as a Long in obj with what = 1, the only code MyHandler
        // handles, so the buttons are always updated on the handler's thread whichever thread
        // calls this.
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = time;
        message.sendToTarget();
    }

    @Override
    public void showWaitView() {
        // Switches from the start button to the timing panel only while the panel is GONE, so
        // repeated calls change nothing.
        if (timing.getVisibility() == View.GONE) {
            startTimerButton.setTextColor(getResources().getColor(R.color.gray));
            timing.setVisibility(View.VISIBLE);
            startTimerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Static, holding the activity only through a WeakReference, so queued messages do not keep a
     * destroyed activity alive.
     */
    static class MyHandler extends Handler {

        private WeakReference<OrderWaitActivity> mOuter;

        public MyHandler(OrderWaitActivity activity) {
            mOuter = new WeakReference<OrderWaitActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final OrderWaitActivity outer = mOuter.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (outer == null) return;
            switch (msg.what) {
                case 1:
                    Long time = (Long) msg.obj;
                    // Example: time = 3725 s gives min = 62 and sec = 5, so the digits are 0, 6, 2
                    // for minutes and 0, 5 for seconds. Minutes up to 999 fit the three minute
                    // buttons; from 1000 minutes on, minHundreds has two digits, e.g. "10".
                    long min = time / 60, sec = time % 60;
                    long minHundreds = min / 100;
                    long minTens = (min - minHundreds * 100) / 10;
                    long minUnits = min - minHundreds * 100 - minTens * 10;
                    long secTens = sec / 10;
                    long secUnits = sec % 10;

                    outer.timerMinHundreds.setText(String.valueOf(minHundreds));
                    outer.timerMinTens.setText(String.valueOf(minTens));
                    outer.timerMinUnits.setText(String.valueOf(minUnits));
                    outer.timerSecTens.setText(String.valueOf(secTens));
                    outer.timerSecUnits.setText(String.valueOf(secUnits));
                    break;
            }
        }
    }

}
