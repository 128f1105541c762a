/*
 * Plain holder for one errand type: its display name, the hints for its start and end addresses,
 * and whether it needs an end address.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.data;

/**
 * 跑腿类型
 */
public class PaotuiType {
    public long id;
    public String typeName;
    public String startHint;
    public String endHint;
    public boolean endAddress; //是否需要终点地址
}
