/*
 * Opens the screens that follow an order decision. redirectToAccept reads the order from local
 * storage to choose between PaoTuiFlow and OrderWaitActivity. redirectToMeter opens
 * OrderArriveActivity. Both pass the order id as a long extra under "orderID". redirectToCancel
 * shows a RefuseDialog for the order. Its success callback deletes the local order, clears the
 * app's executing-order flag and finishes the calling activity.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderArriveActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderWaitActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.PaoTuiFlow;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.RefuseDialog;

/**
 * 页面跳转
 */
public class UIHelper {

    /**
     * 接单后打开订单的第一步：等待界面，跑腿订单为跑腿流程
     */
    public static void redirectToAccept(Activity activity, Long orderId) {
        OrderInfo orderInfo = OrderInfo.findByID(orderId);
        // If the order is not found locally, it is treated as not TYPE_PAOTUI and opens
        // OrderWaitActivity.
        boolean paotui = orderInfo != null && OrderInfo.TYPE_PAOTUI.equals(orderInfo.orderType);
        Intent intent = new Intent(activity, paotui ? PaoTuiFlow.class : OrderWaitActivity.class);
        // The cast unboxes the Long so the extra is stored as a long, the same type
        // redirectToMeter uses; a null orderId throws NullPointerException here.
        intent.putExtra("orderID", (long) orderId);
        activity.startActivity(intent);
    }

    /**
     * 计价器
     */
    public static void redirectToMeter(Activity activity, long orderId) {
        Intent intent = new Intent(activity, OrderArriveActivity.class);
        intent.putExtra("orderID", orderId);
        activity.startActivity(intent);
    }

    /**
     * 销单：选择原因拒绝订单，成功后删除本地订单并关闭页面
     */
    public static void redirectToCancel(final Activity activity, final long orderId, String from) {
        RefuseDialog refuseDialog = new RefuseDialog();
        refuseDialog.setContext(activity);
        refuseDialog.setOrderId(orderId);
        refuseDialog.setListener(new RefuseDialog.RefuseListener() {
            @Override
            public void refuseSuccess() {
                // The delete, the flag reset and the finish happen only after the dialog reports
                // success; if the dialog is dismissed, the order and page stay as they are.
                OrderInfo.deleteByID(orderId);
                DriverApp.getInstance().setOrderExecute(false);
                activity.finish();
            }
        });
        // The cast needs a FragmentActivity; any other Activity throws ClassCastException before
        // the dialog is shown.
        refuseDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "refuse");
    }
}
