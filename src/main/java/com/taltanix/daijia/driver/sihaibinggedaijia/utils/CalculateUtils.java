/*
 * Computes the fare parts of one stored order in the constructor, and every cost stays 0 when the
 * order or a matching price rule is missing. The rule is the first PriceInfo of the order's area
 * whose hour window contains the hour of serverTime. The same rule then feeds calcuteDrive and
 * calcuteJsTimeCost, which callers can also call with other inputs.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import com.taltanix.daijia.driver.sihaibinggedaijia.data.DistancePriceInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PriceInfo;

import java.util.Calendar;
import java.util.List;

/**
 * 计费：按订单所在区域、预约时间所在时段的收费标准，以及订单已存的里程、等待和行驶时间
 */
public class CalculateUtils {

    public double qbCost;          // 起步费
    public double waitCost;        // 等待费
    public double travalTimeCost;  // 时长费
    public double disCost;         // 里程费
    public long travelSeconds;     // 行驶秒数

    private PriceInfo priceInfo;
    private List<DistancePriceInfo> distancePrices;

    public CalculateUtils(long orderId) {
        OrderInfo orderInfo = OrderInfo.findByID(orderId);
        if (orderInfo == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The hour comes from the order's serverTime, not the current clock.
        calendar.setTimeInMillis(orderInfo.serverTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 时段 [startHour, endHour)，startHour 大于 endHour 时跨过零点
        for (PriceInfo info : PriceInfo.findByAreaId(orderInfo.areaId)) {
            // A window from 22 to 6 wraps past midnight, so hours 23 and 2 match but 6 does not;
            // equal start and end match no hour.
            boolean in = info.startHour <= info.endHour
                    ? hour >= info.startHour && hour < info.endHour
                    : hour >= info.startHour || hour < info.endHour;
            if (in) {
                priceInfo = info;
                // The first match wins when windows overlap.
                break;
            }
        }
        if (priceInfo == null) {
            return;
        }
        distancePrices = DistancePriceInfo.findByPriceID(priceInfo.id);
        qbCost = priceInfo.qbPrice;
        // 等待：到达后的等待加中途等待，免费分钟之后按分钟计费；跑腿单的 waitedTime 存的是整分钟
        long waitMinutes = OrderInfo.TYPE_PAOTUI.equals(orderInfo.orderType) ? orderInfo.waitedTime
                : (orderInfo.waitedTime + orderInfo.midWaitStartTime) / 60;
        // Negative differences clamp to 0. For a non-errand order with 600 s waited plus 150 s
        // mid-wait, that is 750/60 = 12 minutes; with 10 free minutes at 1.0 per minute the charge
        // is 2.
        waitCost = Math.max(0, waitMinutes - priceInfo.freeWaitMinutes) * priceInfo.waitPricePerMinute;
        travelSeconds = orderInfo.travelTime;
        travalTimeCost = calcuteJsTimeCost(travelSeconds);
        disCost = calcuteDrive(orderInfo.mileage);
    }

    /**
     * 里程费：起步里程之外的公里数，按所在里程段 (startDistance, endDistance] 的每公里价格计
     */
    public double calcuteDrive(double km) {
        if (priceInfo == null) {
            return 0;
        }
        double cost = 0;
        for (DistancePriceInfo tier : distancePrices) {
            // Each tier is clipped to start above the start distance and end at the driven km.
            // With a 3 km start distance, tiers (0,5] at 2 and (5,10] at 3, and 8 km driven: 2*2 +
            // 3*3 = 13.
            double from = Math.max(tier.startDistance, priceInfo.qbDistance);
            double to = Math.min(tier.endDistance, km);
            if (to > from) {
                cost += (to - from) * tier.price;
            }
        }
        return cost;
    }

    /**
     * 时长费：整分钟数乘每分钟价格
     */
    public double calcuteJsTimeCost(long seconds) {
        if (priceInfo == null) {
            return 0;
        }
        // seconds/60 truncates first, so 179 s bills 2 minutes.
        return (seconds / 60) * priceInfo.travelPricePerMinute;
    }
}
