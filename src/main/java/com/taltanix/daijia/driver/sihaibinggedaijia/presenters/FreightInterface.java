/*
 * Declares the screen callbacks for the freight and errand flow. They switch between the appoint,
 * first-wait and driving views, show loading, messages, routes and running wait or travel times,
 * and report success or failure of each status step.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.presenters;

import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * 货运/跑腿流程界面，由 FreightPresenter 回调
 */
public interface FreightInterface {

    void initView();

    void toAppointView();

    void firstWaitView();

    void taxiView();

    void showLoading();

    void hideLoading();

    void showNoOrder();

    void showMessage(String msg);

    void lineAddToMap(List<DrivingRouteLine> routeLines);

    void showWaitTime(long seconds);

    void showTravelTime(long seconds);

    void outSetSuccess();

    void outSetFailed(String msg);

    void reachSuccess();

    void reachFailed(String msg);

    void ptRunSuccess();

    void ptJiedanSuccess();
}
