/*
 * Base activity for errand-order screens: it loads the PaoTuiOrder named by the intent's "orderID"
 * extra, sets or clears the app's order-execution flag, and watches for cancel, revoke or complete
 * broadcasts about that order. The receiver is registered at the start of onCreate and
 * unregistered in onDestroy, so it covers the whole lifetime of the activity. When a broadcast
 * matches orderID, a dialog shows the reason and its OK button finishes the screen.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiOrder;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;

/**
 * 跑腿订单的baseActivity,主要负责订单的状态的监听
 */
public class PaoTuiOrderBaseActivity extends BaseActivity {
    public final static String ACTION_ORDER_CANCEL = "com.taltanix.daijia.driver.sihaibinggedaijia.app.view.PAOTUI_ACTION_ORDER_CANCEL";
    /**
     * Values carried in the broadcast's "type" extra.
     */
    public final static int CANCEL_ORDER = 0;//取消订单
    public final static int REVOKE_ORDER = 1;//回收订单
    public final static int COMPLETE_ORDER = 2;//完工

    protected long orderID;
    public PaoTuiOrder paoTuiOrderInfo;
    protected PaoTuiOrderBroadcastReceiver receiver;//跑腿订单的状态监听

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new PaoTuiOrderBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_ORDER_CANCEL);
        // Registration comes before the order lookup, so even when the order is missing and finish
        // is called, onDestroy has a registered receiver to remove; unregistering one that was
        // never registered throws IllegalArgumentException.
        registerReceiver(receiver, intentFilter, BROADCAST_PERMISSION, null);
        orderID = getIntent().getLongExtra("orderID", 0);
        paoTuiOrderInfo = PaoTuiOrder.findByID(orderID);
        // onCreate still returns normally after finish, so subclass code that runs after
        // super.onCreate can see a null paoTuiOrderInfo.
        if (paoTuiOrderInfo == null) {
            ToastUtil.showMessage(this, "订单不存在");
            mApp.setOrderExecute(false);
            finish();
        }else {
            mApp.setOrderExecute(true);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    class PaoTuiOrderBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", -1);
            // Broadcasts for other orders are ignored; a missing "orderID" extra reads as 0.
            Long id = intent.getLongExtra("orderID", 0);
            if (orderID == id) {
                // A missing or unknown type (-1) keeps this message and leaves the order-execution
                // flag untouched until the driver presses OK.
                String errorStr = "当前订单已经被回收";
                if (type == CANCEL_ORDER) {
                    errorStr = "当前订单已经被消除";
                    mApp.setOrderExecute(false);
                }
                if (type == REVOKE_ORDER) {
                    errorStr = "当前订单已经被回收";
                    mApp.setOrderExecute(false);
                }
                if (type == COMPLETE_ORDER) {
                    errorStr = "当前订单已完工";
                    mApp.setOrderExecute(false);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(PaoTuiOrderBaseActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage(errorStr);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag is cleared again here, so every type, including an unknown one,
                        // ends with it false before the screen closes.
                        mApp.setOrderExecute(false);
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }
}
