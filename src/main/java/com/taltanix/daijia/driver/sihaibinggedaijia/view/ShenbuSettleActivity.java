/*
 * Runs the whole OrderSettleActivity settlement flow and then, if a checkpoint record exists for
 * this order, stores it with isCheck set to 1.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.os.Bundle;

import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiCheckPoint;

/**
 * 跑腿订单结算：与 OrderSettleActivity 相同，进入结算后检查点不再计里程
 */
public class ShenbuSettleActivity extends OrderSettleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaoTuiCheckPoint point = PaoTuiCheckPoint.findByID(orderID);
        if (point != null) {
            point.isCheck = 1;
            point.updateIsCheck();
        }
    }
}
