package com.taltanix.daijia.driver.sihaibinggedaijia.view;

/**
 * 跑腿订单结算：与 OrderSettleActivity 相同
 */
public class ShenbuSettleActivity extends OrderSettleActivity {
}
