/*
 * Lets the order makeup flow open the accept screen for a new order id and show errand detail
 * types.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.presenters;

import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaotuiType;

import java.util.List;

/**
 * 补单界面
 */
public interface IOrderMakeupView {
    void redirectToAccept(Long orderId);

    void showPaotuiDetailType(List<PaotuiType> types);
}
