/*
 * Lists the wait screen's callbacks: order details, meter switch, loading, missing-order notices
 * and the running wait time.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.presenters;

import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiOrder;

/**
 * 等待界面
 */
public interface IOrderWaitView {
    void initView();

    void showInfo(OrderInfo orderInfo);

    void showInfo(PaoTuiOrder paotuiOrder);

    void toMeter();

    void orderNotExist(long id);

    void showLoading();

    void hideLoading();

    void showOrderNotExists();

    void showWaitTime(long seconds);

    void showWaitView();
}
