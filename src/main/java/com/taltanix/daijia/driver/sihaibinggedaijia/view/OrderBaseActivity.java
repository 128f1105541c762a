/*
 * Base class for order screens: it loads the order named by the "orderID" intent extra and closes
 * the screen if that order does not exist. An ACTION_ORDER_CANCEL receiver stays registered from
 * onCreate to onDestroy and shows a blocking notice when the broadcast names this order. A second
 * receiver, active from onStart to onStop, passes each location broadcast to changeMapLoc, which
 * subclasses can override.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;

import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;

public class OrderBaseActivity extends BaseActivity {
    /**
     * These values are matched against the broadcast's "type" extra. Any other value, including a
     * missing one (-1), gets the same handling as REVOKE_ORDER.
     */
    public static final int CANCEL_ORDER = 0;
    public static final int REVOKE_ORDER = 1;
    public static final int COMPLETE_ORDER = 2;
    public static final String ACTION_ORDER_CANCEL = "com.taltanix.daijia.driver.sihaibinggedaijia.app.ACTION_ORDER_CANCEL";
    protected OrderBroadcastReceiver receiver;
    public OrderInfo orderInfo;
    protected long orderID;
    public LocationReciver locationReciver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new OrderBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter(ACTION_ORDER_CANCEL);
        registerReceiver(receiver, intentFilter, BROADCAST_PERMISSION, null);
        // A missing extra gives 0. Subclasses call super.onCreate first and rely on orderID and
        // orderInfo being set here.
        orderID = getIntent().getLongExtra("orderID", 0);
        orderInfo = OrderInfo.findByID(orderID);
        if (orderInfo == null) {
            ToastUtil.showMessage(this, "订单不存在");
            mApp.setOrderExecute(false);
            finish();
        } else {
            mApp.setOrderExecute(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the instance created in onStart. A new one is registered on each start, so
        // each start and stop pair handles exactly one receiver.
        unregisterReceiver(locationReciver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationReciver = new LocationReciver();

        IntentFilter locationFilter = new IntentFilter("com.taltanix.daijia.driver.sihaibinggedaijia.location.ON_GET_LOCATION");
        registerReceiver(locationReciver, locationFilter, BROADCAST_PERMISSION, null);
    }

    class OrderBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "orderID" carries 0 and matches only when this screen's orderID
            // is also 0.
            int type = intent.getIntExtra("type", -1);
            Long id = intent.getLongExtra("orderID", 0);
            if (orderID == id) {
                String msg = "当前订单已经被回收";
                // Cancel and complete clear the order-execute flag as soon as the broadcast
                // arrives; for revoke, the flag is cleared only when the dialog button is pressed.
                if (type == CANCEL_ORDER) {
                    msg = "当前订单已经被消除";
                    mApp.setOrderExecute(false);
                }
                if (type == COMPLETE_ORDER) {
                    msg = "当前订单已完工";
                    mApp.setOrderExecute(false);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        OrderBaseActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage(msg);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                mApp.setOrderExecute(false);
                                finish();
                            }
                        });
                // The dialog cannot be dismissed by back or an outside tap, so the driver has to
                // press the button, which clears the flag and closes the screen.
                builder.setCancelable(false);
                AlertDialog adl = builder.create();
                adl.show();

            }
        }

    }

    class LocationReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("params_location");
            // The location may be null when the extra is missing; changeMapLoc receives it as is.
            changeMapLoc(location);
        }
    }

    /**
     * Empty hook called on each location broadcast between onStart and onStop. OrderArriveActivity
     * does not override it.
     */
    protected void changeMapLoc(Location location) {

    }

}
